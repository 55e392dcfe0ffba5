/*
 * Runs the server-side condition check on an order before it is placed. submitOrder sends the
 * order bean with its mode. On success onEvent tells the view to go on with the real submission;
 * on error it passes the rejection text.
 */
package com.obnonia.hktrade.trade.presenter;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.base.BasePresenter;
import com.obnonia.hktrade.common.net.HKTradeNetProcess;
import com.obnonia.hktrade.common.net.TradePacket;
import com.obnonia.hktrade.common.net.TradeNet;
import com.obnonia.hktrade.trade.bean.TradeOrderBean;
import com.obnonia.hktrade.trade.view.ITrade2309View;

/**
 * 条件检查 0x2309: 下单前由服务器检查订单(mode 1 改单, 2 新单), 通过后再提交
 */
public class Trade2309Presenter extends BasePresenter {
    private final QLHKMobileApp app;
    private final ITrade2309View view;

    public Trade2309Presenter(ITrade2309View view) {
        this.view = view;
        app = QLHKMobileApp.getInstance();
    }

    public void submitOrder(TradeOrderBean orderBean, int mode) {
        HKTradeNetProcess.sendConditionOrder(app.tradeNet, app.tradeLoginInfo, orderBean, mode);
    }

    @Override
    public void onEvent(int event, int result, int msgType, int msgSubType, Object data, int contextId) {
        if (TradeNet.EVENT_TRADE_DATA != event || msgType != HKTradeNetProcess.MSG_ORDER
                || msgSubType != HKTradeNetProcess.SUB_CONDITION_ORDER) {
            return;
        }
        if (result == TradePacket.RESULT_OK) {
            // The OK reply carries no data; the onSubmitOrder call is the only signal that the
            // check passed.
            view.onSubmitOrder();
        } else if (result == TradePacket.RESULT_ERROR) {
            // Results other than OK and ERROR leave the view with no callback.
            view.onConditionOrderError((String) data);
        }
    }
}
