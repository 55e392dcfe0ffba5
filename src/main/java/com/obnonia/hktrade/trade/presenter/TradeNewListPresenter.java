/*
 * Sends the hold-stock query and passes its asynchronous reply to an ITradeNewListView.
 * requestHoldStock tells the view a request has started, then sends the query over the app's
 * shared trade connection with the current login info. The reply arrives later through onEvent,
 * which drops every event that is not trade data for the money message type and hold-stock
 * subtype. It then hands either the raw record set or the error text to the view.
 */
package com.obnonia.hktrade.trade.presenter;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.base.BasePresenter;
import com.obnonia.hktrade.common.jsonbean.TableProtocolConfigBean;
import com.obnonia.hktrade.common.net.HKTradeNetProcess;
import com.obnonia.hktrade.common.net.TradePacket;
import com.obnonia.hktrade.common.net.TradeNet;
import com.obnonia.hktrade.trade.view.ITradeNewListView;
import com.obnonia.net.MDBFNew;

/**
 * 持仓列表 0x2504: 应答记录集原样交给页面, 由页面按列表协议(DecodeHoldStockUtil)解析
 */
public class TradeNewListPresenter extends BasePresenter {
    private final QLHKMobileApp app;
    private final ITradeNewListView view;

    /** tableConfig 为页面解析应答时所用的列表协议 */
    public TradeNewListPresenter(ITradeNewListView view, TableProtocolConfigBean tableConfig) {
        this.view = view;
        app = QLHKMobileApp.getInstance();
    }

    public void requestHoldStock() {
        view.onRequestStart();
        HKTradeNetProcess.queryHoldStock(app.tradeNet, app.tradeLoginInfo);
    }

    @Override
    public void onEvent(int event, int result, int msgType, int msgSubType, Object data, int contextId) {
        // This presenter also receives events for other requests, so only this one type and
        // subtype pair is handled here.
        if (TradeNet.EVENT_TRADE_DATA != event || msgType != HKTradeNetProcess.MSG_MONEY || msgSubType != HKTradeNetProcess.SUB_HOLD_STOCK) {
            return;
        }
        // A success whose payload is not an MDBFNew, or any result other than OK or ERROR,
        // produces no callback, so the view gets neither method after onRequestStart.
        if (result == TradePacket.RESULT_OK && data instanceof MDBFNew) {
            view.onHoldDataReceived((MDBFNew) data);
        } else if (result == TradePacket.RESULT_ERROR) {
            view.onHoldDataError((String) data);
        }
    }
}
