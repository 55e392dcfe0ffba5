/*
 * Asks the server for the largest quantity that can be bought or sold, and passes the figures to
 * the view. requestMaxQuantity converts the trade type to an order side with
 * HkTradeGlobalUtil.getOrderSideType and sends it with the stock info. onEvent fills a
 * TradeBuyInfoBean from a successful reply, or forwards the error text.
 */
package com.obnonia.hktrade.trade.presenter;

import static com.obnonia.hktrade.common.net.HKTradeNetProcess.*;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.base.BasePresenter;
import com.obnonia.hktrade.common.net.HKTradeNetProcess;
import com.obnonia.hktrade.common.net.TradePacket;
import com.obnonia.hktrade.common.net.TradeNet;
import com.obnonia.hktrade.common.utils.HkTradeGlobalUtil;
import com.obnonia.hktrade.trade.bean.TradeBuyInfoBean;
import com.obnonia.hktrade.trade.bean.TradeStockInfo;
import com.obnonia.hktrade.trade.view.ITrade2304View;
import com.obnonia.net.MDBFNew;

/**
 * 最大可买卖数量 0x2304: 按价格、每手股数、可用资金或可卖持仓算出的最大数量
 */
public class Trade2304Presenter extends BasePresenter {
    private final QLHKMobileApp app;
    private final ITrade2304View view;

    public Trade2304Presenter(ITrade2304View view) {
        this.view = view;
        app = QLHKMobileApp.getInstance();
    }

    public void requestMaxQuantity(TradeStockInfo stockInfo, String tradeType) {
        HKTradeNetProcess.queryMaxAmount(app.tradeNet, app.tradeLoginInfo, stockInfo,
                HkTradeGlobalUtil.getOrderSideType(tradeType));
    }

    @Override
    public void onEvent(int event, int result, int msgType, int msgSubType, Object data, int contextId) {
        // Max-amount replies share MSG_ORDER with the condition check, so the subtype decides
        // which presenter handles them.
        if (TradeNet.EVENT_TRADE_DATA != event || msgType != MSG_ORDER || msgSubType != SUB_MAX_AMOUNT) {
            return;
        }
        if (result == TradePacket.RESULT_OK && data instanceof MDBFNew) {
            MDBFNew mdbf = (MDBFNew) data;
            // All four values are read as strings from the table's current row, without a
            // moveToRow call.
            TradeBuyInfoBean info = new TradeBuyInfoBean();
            info.StockAmount = mdbf.getString(F_MAX_AMOUNT);
            info.avaiable = mdbf.getString(F_AVAILABLE_MONEY);
            info.money = mdbf.getString(F_CASH);
            info.moneyType = mdbf.getString(F_MONEY_TYPE);
            view.onBuyInfo(info);
        } else if (result == TradePacket.RESULT_ERROR) {
            view.onBuyInfoError((String) data);
        }
    }
}
