/*
 * Receives the computed order fee bean, or an error text.
 */
package com.obnonia.hktrade.trade.view;

import com.obnonia.hktrade.trade.bean.OrderFeeBean;

/**
 * 委托费用(0x2602)
 */
public interface ITrade2602View {
    void onOrderFeeReceived(OrderFeeBean orderFee);

    void onOrderFeeError(String error);
}
