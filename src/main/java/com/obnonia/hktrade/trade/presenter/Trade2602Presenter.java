/*
 * Asks the server for the fees on an order and hands them to the view. requestOrderFee sends the
 * order bean. onEvent builds an OrderFeeBean from a successful table reply, or forwards the error
 * text.
 */
package com.obnonia.hktrade.trade.presenter;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.base.BasePresenter;
import com.obnonia.hktrade.common.net.HKTradeNetProcess;
import com.obnonia.hktrade.common.net.TradePacket;
import com.obnonia.hktrade.common.net.TradeNet;
import com.obnonia.hktrade.trade.bean.OrderFeeBean;
import com.obnonia.hktrade.trade.bean.TradeOrderBean;
import com.obnonia.hktrade.trade.view.ITrade2602View;
import com.obnonia.net.MDBFNew;

/**
 * 委托费用 0x2602: 含费用的金额和税费佣金
 */
public class Trade2602Presenter extends BasePresenter {
    private final QLHKMobileApp app;
    private final ITrade2602View view;

    public Trade2602Presenter(ITrade2602View view) {
        this.view = view;
        app = QLHKMobileApp.getInstance();
    }

    public void requestOrderFee(TradeOrderBean orderBean) {
        HKTradeNetProcess.queryOrderFee(app.tradeNet, app.tradeLoginInfo, orderBean);
    }

    @Override
    public void onEvent(int event, int result, int msgType, int msgSubType, Object data, int contextId) {
        // The fee reply has its own message type, so both the type and the subtype must match.
        if (TradeNet.EVENT_TRADE_DATA != event || msgType != HKTradeNetProcess.MSG_ORDER_FEE
                || msgSubType != HKTradeNetProcess.SUB_ORDER_FEE) {
            return;
        }
        if (result == TradePacket.RESULT_OK && data instanceof MDBFNew) {
            MDBFNew mdbf = (MDBFNew) data;
            OrderFeeBean fee = new OrderFeeBean();
            // Both fee values are read as strings from the table's current row, without a
            // moveToRow call; no arithmetic is done here.
            fee.tradeFee = mdbf.getString(HKTradeNetProcess.F_TRADE_FEE);
            fee.taxFee = mdbf.getString(HKTradeNetProcess.F_TAX_FEE);
            view.onOrderFeeReceived(fee);
        } else if (result == TradePacket.RESULT_ERROR) {
            // Error replies carry the message text; other results produce no callback.
            view.onOrderFeeError((String) data);
        }
    }
}
