/*
 * Fetches authorization records and shows them through the view. queryAuthorizationRecords sends a
 * generic query with context 0 under SUB_BANK_RECORDS. onEvent decodes the table with
 * Trade0814Presenter.parseRecords, so any change to that row layout affects both screens.
 */
package com.obnonia.hktrade.trade.presenter;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.base.BasePresenter;
import com.obnonia.hktrade.common.net.HKTradeNetProcess;
import com.obnonia.hktrade.common.net.TradeNet;
import com.obnonia.hktrade.common.net.TradePacket;
import com.obnonia.hktrade.trade.view.ITrade0817View;
import com.obnonia.net.MDBFNew;

import static com.obnonia.hktrade.common.net.HKTradeNetProcess.MSG_BANK;
import static com.obnonia.hktrade.common.net.HKTradeNetProcess.SUB_BANK_RECORDS;

/**
 * 授权记录 (8/23)
 */
public class Trade0817Presenter extends BasePresenter {
    private final QLHKMobileApp app;
    private final ITrade0817View view;

    public Trade0817Presenter(ITrade0817View view) {
        this.view = view;
        app = QLHKMobileApp.getInstance();
    }

    public void queryAuthorizationRecords() {
        HKTradeNetProcess.sendQuery(app.tradeNet, app.tradeLoginInfo, MSG_BANK, SUB_BANK_RECORDS, 0);
    }

    @Override
    public void onEvent(int event, int result, int msgType, int msgSubType, Object data, int contextId) {
        if (TradeNet.EVENT_TRADE_DATA == event && MSG_BANK == msgType && SUB_BANK_RECORDS == msgSubType) {
            if (result == TradePacket.RESULT_OK && data instanceof MDBFNew) {
                // A successful table is passed straight to showRecords; an empty reply gives an
                // empty list.
                view.showRecords(Trade0814Presenter.parseRecords((MDBFNew) data));
            } else if (result == TradePacket.RESULT_ERROR) {
                // Error text is shown as a toast; other results are ignored.
                view.showToast((String) data);
            }
        }
    }
}
