/*
 * Fetches the account's holdings and reports them to the view as HoldStockInfo items.
 * requestHoldStock sends the query through the shared tradeNet and login info, and onEvent later
 * handles the reply. A successful table becomes one item per row, and an error reply is forwarded
 * as a message.
 */
package com.obnonia.hktrade.trade.presenter;

import static com.obnonia.hktrade.common.net.HKTradeNetProcess.*;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.base.BasePresenter;
import com.obnonia.hktrade.common.net.HKTradeNetProcess;
import com.obnonia.hktrade.common.net.TradeNet;
import com.obnonia.hktrade.common.net.TradePacket;
import com.obnonia.hktrade.trade.bean.HoldStockInfo;
import com.obnonia.hktrade.trade.view.IHoldStockView;
import com.obnonia.net.MDBFNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 持仓 0x2504: 每只的代码、可卖数量、币种
 */
public class HoldStockPresenter extends BasePresenter {
    private final QLHKMobileApp app;
    private final IHoldStockView view;

    public HoldStockPresenter(IHoldStockView view) {
        this.view = view;
        app = QLHKMobileApp.getInstance();
    }

    public void requestHoldStock() {
        HKTradeNetProcess.queryHoldStock(app.tradeNet, app.tradeLoginInfo);
    }

    @Override
    public void onEvent(int event, int result, int msgType, int msgSubType, Object data, int contextId) {
        // Holdings share MSG_MONEY with the funds query, so the subtype check is what keeps funds
        // replies out of this presenter.
        if (TradeNet.EVENT_TRADE_DATA != event || msgType != MSG_MONEY || msgSubType != SUB_HOLD_STOCK) {
            return;
        }
        if (result == TradePacket.RESULT_OK && data instanceof MDBFNew) {
            MDBFNew mdbf = (MDBFNew) data;
            List<HoldStockInfo> stocks = new ArrayList<>();
            for (int i = 0; i < mdbf.getRowCount(); i++) {
                mdbf.moveToRow(i);
                HoldStockInfo info = new HoldStockInfo();
                info.stockCode = mdbf.getString(F_STOCK_CODE);
                // holdCount is filled from the sellable-quantity field, not from a total holding.
                info.holdCount = mdbf.getString(F_SELLABLE);
                info.moneyType = mdbf.getString(F_MONEY_TYPE);
                stocks.add(info);
            }
            view.onHoldStockList(stocks);
        } else if (result == TradePacket.RESULT_ERROR) {
            // Error replies carry the message text as data; results other than OK and ERROR are
            // ignored.
            view.onHoldStockError((String) data);
        }
    }
}
