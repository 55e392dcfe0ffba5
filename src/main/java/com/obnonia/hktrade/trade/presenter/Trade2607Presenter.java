/*
 * Loads the bank-account rows (bank number, bank id, bank name, account and currency) for the
 * logged-in trading account and hands them to the view. requestData sends a 38/7 query over the
 * shared app connection. The reply comes back asynchronously through onEvent, which turns each row
 * of the MDBFNew table into a bean and passes the whole list to the view. An error reply instead
 * passes its message text to the view.
 */
package com.obnonia.hktrade.trade.presenter;

import static com.obnonia.hktrade.common.net.HKTradeNetProcess.*;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.base.BasePresenter;
import com.obnonia.hktrade.common.net.HKTradeNetProcess;
import com.obnonia.hktrade.common.net.TradeNet;
import com.obnonia.hktrade.common.net.TradePacket;
import com.obnonia.hktrade.trade.bean.TradeQuKuanInfoBean;
import com.obnonia.hktrade.trade.view.ITrade2607View;
import com.obnonia.net.MDBFNew;
import com.gallenor.base.logger.QlgLog;

import java.util.ArrayList;
import java.util.List;

public class Trade2607Presenter extends BasePresenter {
    private static final String TAG = Trade2607Presenter.class.getSimpleName();
    private QLHKMobileApp app;
    private ITrade2607View view;

    /**
     * Rebuilt on every successful reply, so the view gets a fresh list each time rather than rows
     * appended to the previous one.
     */
    private List<TradeQuKuanInfoBean> quKuanInfoList;

    public Trade2607Presenter(ITrade2607View view) {
        this.view = view;
        app = QLHKMobileApp.getInstance();
    }

    @Override
    public void onEvent(int event, int result, int msgType, int msgSubType, Object obj, int contextId) {
        // Only replies with event 8, msgType 38 and msgSubType 7 are handled; any other event
        // reaching this presenter is ignored.
        if (TradeNet.EVENT_TRADE_DATA == event && 38 == msgType && 7 == msgSubType) {
            QlgLog.debug(TAG, "onEvent--->type:" + event + "--->[" + result + "," + msgSubType + "]");
            switch (result) {
                case TradePacket.RESULT_OK:// 请求成功
                    if (obj instanceof MDBFNew) {
                        MDBFNew mdbf = (MDBFNew) obj;
                        parseQuKuanInfo(mdbf);
                        view.onQuKuanInfoResult(quKuanInfoList);
                    }
                    break;
                case TradePacket.RESULT_ERROR:// 请求失败
                    String failMsg = (String) obj;
                    view.onQuKuanInfoError(failMsg);
                    QlgLog.debug(TAG, "MSG_RET_ERROR：msg：" + failMsg);
                    break;
            }
        }
    }

    public void requestData() {
        // When not logged in, nothing is sent, so neither view callback fires for this call.
        if(app.tradeLoggedIn) {
            // The 38 and 7 here must match the check in onEvent, or the reply would be ignored.
            HKTradeNetProcess.sendQuery(app.tradeNet, app.tradeLoginInfo, 38, 7, 1);
        }
    }

    private void parseQuKuanInfo(MDBFNew mdbf) {
        int countRow = mdbf.getRowCount();
        quKuanInfoList = new ArrayList<>();
        // A reply with zero rows yields an empty list, not null.
        for (int i = 0; i < countRow; i++) {
            // getString reads from the current row, so the cursor must be moved before any field
            // is read.
            mdbf.moveToRow(i);
            TradeQuKuanInfoBean bean = new TradeQuKuanInfoBean();
            bean.BAccount = mdbf.getString(F_FUND_BANK_NO);
            bean.BankID = mdbf.getString(F_BANK_ID);
            bean.BankName = mdbf.getString(F_BANK_NAME);
            bean.BankAccount = mdbf.getString(F_BANK_ACCOUNT);
            bean.MoneyName = mdbf.getString(201);
            bean.MoneyType = mdbf.getString(F_MONEY_TYPE);
            quKuanInfoList.add(bean);
        }
    }
}
