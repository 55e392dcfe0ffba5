/*
 * For one request, onRequestStart comes first, then at most one of the record-set callback or the
 * error-text callback.
 */
package com.obnonia.hktrade.trade.view;

import com.obnonia.net.MDBFNew;

/**
 * 持仓列表: 请求发出、应答记录集(交 DecodeHoldStockUtil 解析)、失败文字
 */
public interface ITradeNewListView {
    void onRequestStart();

    void onHoldDataReceived(MDBFNew data);

    void onHoldDataError(String error);
}
