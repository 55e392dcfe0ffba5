/*
 * Asks the server for a contract's price mode at a given price and hands the integer to the view.
 * requestPriceMode sends the stock code and the price. onEvent reacts only to a successful table
 * reply for this subtype and ignores errors.
 */
package com.obnonia.hktrade.trade.presenter;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.base.BasePresenter;
import com.obnonia.hktrade.common.net.HKTradeNetProcess;
import com.obnonia.hktrade.common.net.TradeNet;
import com.obnonia.hktrade.common.net.TradePacket;
import com.obnonia.hktrade.trade.view.ITrade0602View;
import com.obnonia.net.MDBFNew;

/**
 * 价格模式 0x0602: 合约在该价格(空为最新价)下价格的小数位数
 */
public class Trade0602Presenter extends BasePresenter {
    private final QLHKMobileApp app;
    private final ITrade0602View view;

    public Trade0602Presenter(ITrade0602View view) {
        this.view = view;
        app = QLHKMobileApp.getInstance();
    }

    public void requestPriceMode(String stockCode, String price) {
        HKTradeNetProcess.queryPriceMode(app.tradeNet, app.tradeLoginInfo, stockCode, price);
    }

    @Override
    public void onEvent(int event, int result, int msgType, int msgSubType, Object data, int contextId) {
        if (TradeNet.EVENT_TRADE_DATA == event && HKTradeNetProcess.MSG_STOCK == msgType && HKTradeNetProcess.SUB_PRICE_MODE == msgSubType
                && result == TradePacket.RESULT_OK && data instanceof MDBFNew) {
            // The value is read from the table's current row; no moveToRow call is made first.
            view.onPriceMode(((MDBFNew) data).getInt(HKTradeNetProcess.F_PRICE_MODE));
        }
    }
}
