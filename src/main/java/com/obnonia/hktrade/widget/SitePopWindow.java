/*
 * A focusable drop-down listing trade site names; choosing one passes that site's name to the
 * listener and then closes the window. setData copies the SiteInfo list and builds a parallel list
 * of names for the adapter, so a clicked position indexes both lists.
 */
package com.obnonia.hktrade.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gallenor.hktrade.R;
import com.obnonia.hktrade.trade.bean.SiteInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易站点选择弹窗
 */
public class SitePopWindow extends PopupWindow {
    private final ListView listView;
    private final List<SiteInfo> sites = new ArrayList<>();

    public interface OnSiteChooseListener {
        void onSiteChoose(String siteName);
    }

    public SitePopWindow(Context context, int width, OnSiteChooseListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.ql_pop_site, null), width,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A ColorDrawable with colour value 0 is fully transparent, so only the inflated layout's
        // own background shows.
        setBackgroundDrawable(new ColorDrawable(0));
        listView = getContentView().findViewById(R.id.lv_site);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Unlike the other drop-downs, the listener runs before dismiss. It is called without
            // a null check, so the constructor needs a non-null one.
            listener.onSiteChoose(sites.get(position).name);
            dismiss();
        });
    }

    public void setData(List<SiteInfo> data) {
        sites.clear();
        if (data != null) {
            sites.addAll(data);
        }
        List<String> names = new ArrayList<>();
        for (SiteInfo site : sites) {
            names.add(site.name);
        }
        // Until setData runs, the list has no adapter and shows nothing.
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(), R.layout.ql_item_site, R.id.tv_site_name, names));
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
