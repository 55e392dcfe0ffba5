/*
 * The order result arrives as an OrderResultBean; failures arrive as a message.
 */
package com.obnonia.hktrade.trade.view;

import com.obnonia.hktrade.trade.bean.OrderResultBean;

public interface ITradeEntrustView {
    void onOrderResult(OrderResultBean orderResult);

    void onEntrustError(String msg);
}
