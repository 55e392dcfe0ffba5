/*
 * The exchange-rate result carries one money row plus the id of the request it answers.
 */
package com.obnonia.hktrade.trade.view;

import com.obnonia.hktrade.trade.bean.MoneyInfoBean;

public interface ITrade0X2503View {
    void onExchangeRateResult(MoneyInfoBean moneyInfo, int requestId);

    void onExchangeRateError(String msg);
}
