/*
 * Implementations must accept a null TradeStockBean in onStatusChanged; failures arrive separately
 * as text.
 */
package com.obnonia.hktrade.trade.view;

import com.obnonia.hktrade.trade.bean.TradeStockBean;

/**
 * 合约查询(0x0600)的结果: 合约信息和行情, 没有数据时为 null
 */
public interface ITrade0X0600View {
    void onStatusChanged(TradeStockBean stockInfo);

    void show0X0600Error(String error);
}
