/*
 * Receives a list of TradeQuKuanInfoBean rows on success, or an error message otherwise.
 */
package com.obnonia.hktrade.trade.view;

import com.obnonia.hktrade.trade.bean.TradeQuKuanInfoBean;

import java.util.List;

public interface ITrade2607View {
    void onQuKuanInfoResult(List<TradeQuKuanInfoBean> list);

    void onQuKuanInfoError(String msg);
}
