/*
 * Returns a broker's site list, treating null as empty, and puts the first site's name in the
 * given view only when the view has no text yet, so existing text is never overwritten.
 */
package com.obnonia.hktrade.common.utils;

import android.text.TextUtils;
import android.widget.TextView;

import com.obnonia.hktrade.trade.bean.QsInfo;
import com.obnonia.hktrade.trade.bean.SiteInfo;

import java.util.ArrayList;
import java.util.List;

public class SiteChooseUtil {
    /** 券商的站点列表; 站点栏还没有选择时显示第一个站点 */
    public static List<SiteInfo> getSiteList(TextView siteView, QsInfo info) {
        List<SiteInfo> sites = info.sites == null ? new ArrayList<>() : info.sites;
        if (TextUtils.isEmpty(siteView.getText()) && !sites.isEmpty()) {
            siteView.setText(sites.get(0).name);
        }
        return sites;
    }
}
