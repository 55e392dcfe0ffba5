/*
 * A single callback delivers the buying-power bean; this interface declares no error callback.
 */
package com.obnonia.hktrade.trade.view;

import com.obnonia.hktrade.trade.bean.TradeBuyInfoBean;

/**
 * 购买力(0x2502, 所选币种一行)
 */
public interface ITrade2502View {
    void onBuyInfoUpdated(TradeBuyInfoBean results);
}
