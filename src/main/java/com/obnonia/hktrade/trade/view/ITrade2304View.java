/*
 * Receives the maximum quantity info as one bean, or the error text on failure.
 */
package com.obnonia.hktrade.trade.view;

import com.obnonia.hktrade.trade.bean.TradeBuyInfoBean;

/**
 * 最大可买卖数量(0x2304)
 */
public interface ITrade2304View {
    void onBuyInfo(TradeBuyInfoBean info);

    void onBuyInfoError(String error);
}
