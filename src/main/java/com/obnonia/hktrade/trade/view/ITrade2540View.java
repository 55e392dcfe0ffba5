/*
 * The list arrives together with its type value, so one view can tell the two result kinds apart.
 */
package com.obnonia.hktrade.trade.view;

import com.obnonia.hktrade.trade.bean.AnPanBean;

import java.util.List;

/**
 * 暗盘股票查询(37/64)的结果, type 为请求时给的类型
 */
public interface ITrade2540View {
    void onAnPanData(List<AnPanBean> list, int type);
}
