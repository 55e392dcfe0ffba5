/*
 * Loads the list of banks and hands it to the view as BankListBean items. queryBankList sends a
 * generic query with requestCode as its context. On success onEvent builds one bean per row; on
 * error it passes the text to showError.
 */
package com.obnonia.hktrade.trade.presenter;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.base.BasePresenter;
import com.obnonia.hktrade.common.net.HKTradeNetProcess;
import com.obnonia.hktrade.common.net.TradeNet;
import com.obnonia.hktrade.common.net.TradePacket;
import com.obnonia.hktrade.trade.bean.BankListBean;
import com.obnonia.hktrade.trade.view.ITrade0811View;
import com.obnonia.net.MDBFNew;

import java.util.ArrayList;
import java.util.List;

import static com.obnonia.hktrade.common.net.HKTradeNetProcess.*;

/**
 * 银行列表 (8/17), requestCode 随请求发出并原样带回给 onBankListLoaded
 */
public class Trade0811Presenter extends BasePresenter {
    private final QLHKMobileApp app;
    private final ITrade0811View view;

    public Trade0811Presenter(ITrade0811View view) {
        this.view = view;
        app = QLHKMobileApp.getInstance();
    }

    public void queryBankList(int requestCode) {
        // requestCode is the last argument of sendQuery and comes back as contextId in onEvent, so
        // a screen can tell its own bank-list requests apart.
        HKTradeNetProcess.sendQuery(app.tradeNet, app.tradeLoginInfo, MSG_BANK, SUB_BANK_LIST, requestCode);
    }

    @Override
    public void onEvent(int event, int result, int msgType, int msgSubType, Object data, int contextId) {
        if (TradeNet.EVENT_TRADE_DATA == event && MSG_BANK == msgType && SUB_BANK_LIST == msgSubType) {
            // Results other than OK and ERROR match no case and produce no callback.
            switch (result) {
                case TradePacket.RESULT_OK:// 请求成功
                    // An OK reply whose data is not a table calls nothing on the view.
                    if (data instanceof MDBFNew) {
                        MDBFNew mdbf = (MDBFNew) data;
                        List<BankListBean> list = new ArrayList<>();
                        for (int i = 0; i < mdbf.getRowCount(); i++) {
                            mdbf.moveToRow(i);
                            BankListBean bean = new BankListBean();
                            bean.BankID = mdbf.getString(F_BANK_ID);
                            bean.BankName = mdbf.getString(F_BANK_NAME);
                            bean.LogoPath = mdbf.getString(F_BANK_LOGO_PATH);
                            // BankAddState is the only field read as an integer; the other fields
                            // stay strings.
                            bean.BankAddState = mdbf.getInt(F_BANK_ADD_STATE);
                            list.add(bean);
                        }
                        view.onBankListLoaded(list, contextId);
                    }
                    break;
                case TradePacket.RESULT_ERROR:// 请求失败
                    view.showError((String) data);
                    break;
            }
        }
    }
}
