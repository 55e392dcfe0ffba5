/*
 * The loading indicators bracket a config read whose result arrives through onQsInfoLoaded.
 */
package com.obnonia.hktrade.trade.view;

import com.obnonia.hktrade.trade.bean.QsInfo;

public interface IQsParView {
    void showLoading();

    void hideLoading();

    /** 券商配置读取结果, 读取失败时为 null */
    void onQsInfoLoaded(QsInfo info);
}
