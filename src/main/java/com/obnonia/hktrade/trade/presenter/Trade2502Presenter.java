/*
 * Fetches buying power for one currency and passes it to the view. requestBuyInfo sends the
 * currency code. onEvent treats the nonzero contextId as that currency, searches the funds table
 * for the matching row and copies its amounts into a TradeBuyInfoBean.
 */
package com.obnonia.hktrade.trade.presenter;

import static com.obnonia.hktrade.common.net.HKTradeNetProcess.*;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.base.BasePresenter;
import com.obnonia.hktrade.common.net.HKTradeNetProcess;
import com.obnonia.hktrade.common.net.TradeNet;
import com.obnonia.hktrade.common.net.TradePacket;
import com.obnonia.hktrade.trade.bean.TradeBuyInfoBean;
import com.obnonia.hktrade.trade.view.ITrade2502View;
import com.obnonia.net.MDBFNew;

/**
 * 购买力 0x2502: 资金查询中所查币种的一行 (请求号即币种)
 */
public class Trade2502Presenter extends BasePresenter {
    private final QLHKMobileApp app;
    private final ITrade2502View view;

    public Trade2502Presenter(ITrade2502View view) {
        this.view = view;
        app = QLHKMobileApp.getInstance();
    }

    public void requestBuyInfo(int moneyType) {
        HKTradeNetProcess.queryBuyInfo(app.tradeNet, app.tradeLoginInfo, moneyType);
    }

    @Override
    public void onEvent(int event, int result, int msgType, int msgSubType, Object data, int contextId) {
        // 请求号 0 是其他页面的资金查询
        if (TradeNet.EVENT_TRADE_DATA != event || msgType != MSG_MONEY || msgSubType != SUB_MONEY || contextId == 0
                || result != TradePacket.RESULT_OK || !(data instanceof MDBFNew)) {
            // Error replies are also dropped here, so this presenter never reports failures.
            return;
        }
        MDBFNew mdbf = (MDBFNew) data;
        TradeBuyInfoBean info = new TradeBuyInfoBean();
        // contextId 2 becomes "2", and only rows whose F_MONEY_TYPE equals that text are copied.
        info.moneyType = String.valueOf(contextId);
        for (int i = 0; i < mdbf.getRowCount(); i++) {
            mdbf.moveToRow(i);
            // If several rows match, the last one wins; if none match, the bean carries only
            // moneyType and the view still receives it.
            if (info.moneyType.equals(mdbf.getString(F_MONEY_TYPE))) {
                info.buyablemoney = mdbf.getString(F_BUYABLE_MONEY);
                info.ComCashAvailable = mdbf.getString(F_CASH_AVAILABLE);
                info.avaiable = mdbf.getString(F_AVAILABLE_MONEY);
                info.money = mdbf.getString(F_CASH);
            }
        }
        view.onBuyInfoUpdated(info);
    }
}
