/*
 * Receives the list of money info rows, or an error message to show.
 */
package com.obnonia.hktrade.trade.view;

import com.obnonia.hktrade.trade.bean.MoneyInfoBean;

import java.util.List;

public interface ITrade0X2502View {
    void onMoneyInfoResult(List<MoneyInfoBean> list);

    void onMoneyInfoError(String msg);
}
