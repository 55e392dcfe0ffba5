/*
 * Asks the trade server for grey-market stocks and turns the reply into a list for the view.
 * requestAnPan passes the period and type to HKTradeNetProcess.queryAnPan, using the app-wide
 * tradeNet and login info. The reply later arrives through onEvent, which converts each row into
 * an AnPanBean and passes the list on together with contextId.
 */
package com.obnonia.hktrade.trade.presenter;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.base.BasePresenter;
import com.obnonia.hktrade.common.net.HKTradeNetProcess;
import com.obnonia.hktrade.common.net.TradeNet;
import com.obnonia.hktrade.common.net.TradePacket;
import com.obnonia.hktrade.trade.bean.AnPanBean;
import com.obnonia.hktrade.trade.view.ITrade2540View;
import com.obnonia.net.MDBFNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 暗盘股票查询 37/64: "T" 今日暗盘, "F" 未来暗盘; 请求的 type 随应答带回
 */
public class AnPanTPresenter extends BasePresenter {
    private final QLHKMobileApp app;
    private final ITrade2540View view;

    public AnPanTPresenter(ITrade2540View view) {
        this.view = view;
        app = QLHKMobileApp.getInstance();
    }

    public void requestAnPan(String period, int type) {
        HKTradeNetProcess.queryAnPan(app.tradeNet, app.tradeLoginInfo, period, type);
    }

    @Override
    public void onEvent(int event, int result, int msgType, int msgSubType, Object data, int contextId) {
        // Only a successful MDBFNew reply for this message and subtype is handled; error replies
        // are dropped without telling the view.
        if (TradeNet.EVENT_TRADE_DATA == event && HKTradeNetProcess.MSG_ANPAN == msgType && HKTradeNetProcess.SUB_ANPAN == msgSubType
                && result == TradePacket.RESULT_OK && data instanceof MDBFNew) {
            MDBFNew mdbf = (MDBFNew) data;
            List<AnPanBean> list = new ArrayList<>();
            for (int i = 0; i < mdbf.getRowCount(); i++) {
                mdbf.moveToRow(i);
                AnPanBean bean = new AnPanBean();
                bean.StockCode = mdbf.getString(HKTradeNetProcess.F_STOCK_CODE);
                bean.StockName = mdbf.getString(HKTradeNetProcess.F_STOCK_NAME);
                bean.InitialPrice = mdbf.getString(HKTradeNetProcess.F_PRICE);
                list.add(bean);
            }
            // contextId goes back unchanged so the view can match the list to its request; a reply
            // with zero rows gives an empty list.
            view.onAnPanData(list, contextId);
        }
    }
}
