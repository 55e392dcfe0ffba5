/*
 * Queries the customer's bank accounts with their authorization state and hands them to the view.
 * queryAuthorizationRecords sends a generic query with context 0. onEvent parses a successful
 * table through parseRecords, or shows the error text. parseRecords is package-visible and static
 * because Trade0817Presenter decodes its replies with the same row layout.
 */
package com.obnonia.hktrade.trade.presenter;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.base.BasePresenter;
import com.obnonia.hktrade.common.net.HKTradeNetProcess;
import com.obnonia.hktrade.common.net.TradeNet;
import com.obnonia.hktrade.common.net.TradePacket;
import com.obnonia.hktrade.trade.bean.AuthorizationRecordItem;
import com.obnonia.hktrade.trade.view.ITrade0814View;
import com.obnonia.net.MDBFNew;

import java.util.ArrayList;
import java.util.List;

import static com.obnonia.hktrade.common.net.HKTradeNetProcess.*;

/**
 * 客户的银行账户及授权状态 (8/20)
 */
public class Trade0814Presenter extends BasePresenter {
    private final QLHKMobileApp app;
    private final ITrade0814View view;

    public Trade0814Presenter(ITrade0814View view) {
        this.view = view;
        app = QLHKMobileApp.getInstance();
    }

    public void queryAuthorizationRecords() {
        HKTradeNetProcess.sendQuery(app.tradeNet, app.tradeLoginInfo, MSG_BANK, SUB_BANK_ACCOUNTS, 0);
    }

    @Override
    public void onEvent(int event, int result, int msgType, int msgSubType, Object data, int contextId) {
        // Only the SUB_BANK_ACCOUNTS subtype is taken; the records reply uses the same message
        // type and is handled by Trade0817Presenter.
        if (TradeNet.EVENT_TRADE_DATA == event && MSG_BANK == msgType && SUB_BANK_ACCOUNTS == msgSubType) {
            if (result == TradePacket.RESULT_OK && data instanceof MDBFNew) {
                view.onAuthorizationRecords(parseRecords((MDBFNew) data));
            } else if (result == TradePacket.RESULT_ERROR) {
                // Error text goes to a toast, and no list callback is made.
                view.showToast((String) data);
            }
        }
    }

    /** 每行一条授权记录 (0814 与 0817 应答同一格式) */
    static List<AuthorizationRecordItem> parseRecords(MDBFNew mdbf) {
        // A fresh list is built on every call, and a reply with zero rows yields an empty list
        // rather than null.
        List<AuthorizationRecordItem> list = new ArrayList<>();
        for (int i = 0; i < mdbf.getRowCount(); i++) {
            // moveToRow sets the row that every following getString and getInt call reads, so it
            // must come first in each pass.
            mdbf.moveToRow(i);
            AuthorizationRecordItem item = new AuthorizationRecordItem();
            item.BankName = mdbf.getString(F_BANK_NAME);
            item.BankID = mdbf.getString(F_BANK_ID);
            item.Status = mdbf.getString(F_BANK_STATUS);
            item.StatusName = mdbf.getString(F_BANK_STATUS_NAME);
            item.FundBankNO = mdbf.getString(F_FUND_BANK_NO);
            item.BAccount = mdbf.getString(F_BANK_ACCOUNT);
            item.BOpenAccount = mdbf.getString(F_BANK_OPEN_ACCOUNT);
            item.DebtorAccIDType = mdbf.getString(F_DEBTOR_ACC_ID_TYPE);
            item.DebtorIDNumber = mdbf.getString(F_DEBTOR_ID_NUMBER);
            item.LicenseState = mdbf.getString(F_LICENSE_STATE);
            item.Details = mdbf.getString(F_BANK_DETAILS);
            item.BankType = mdbf.getString(F_BANK_TYPE);
            item.MoneyType = mdbf.getString(F_MONEY_TYPE);
            item.Remark = mdbf.getString(F_BANK_REMARK);
            item.ClientBankEprState = mdbf.getString(F_CLIENT_BANK_EPR_STATE);
            item.BankAccMoneyType = mdbf.getString(F_BANK_ACC_MONEY_TYPE);
            item.BAccType = mdbf.getString(F_BACC_TYPE);
            // BankAuditId is the only numeric field; all the others are copied as strings without
            // conversion.
            item.BankAuditId = mdbf.getInt(F_BANK_AUDIT_ID);
            list.add(item);
        }
        return list;
    }
}
