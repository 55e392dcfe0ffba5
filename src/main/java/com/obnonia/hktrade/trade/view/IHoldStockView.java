/*
 * Receives a parsed holdings list on success, or the error text when the request fails.
 */
package com.obnonia.hktrade.trade.view;

import com.obnonia.hktrade.trade.bean.HoldStockInfo;

import java.util.List;

/**
 * 持仓(代码、可卖数量、币种)
 */
public interface IHoldStockView {
    void onHoldStockList(List<HoldStockInfo> stocks);

    void onHoldStockError(String error);
}
