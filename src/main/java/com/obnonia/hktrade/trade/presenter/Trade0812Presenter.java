/*
 * Submits a bank account change (add, edit or delete) and reports the outcome to the view.
 * commitBankAccount sends the AuthorizationRecordItem with a requestCode. onEvent answers with
 * success or failure for that code.
 */
package com.obnonia.hktrade.trade.presenter;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.base.BasePresenter;
import com.obnonia.hktrade.common.net.HKTradeNetProcess;
import com.obnonia.hktrade.common.net.TradeNet;
import com.obnonia.hktrade.common.net.TradePacket;
import com.obnonia.hktrade.trade.bean.AuthorizationRecordItem;
import com.obnonia.hktrade.trade.view.ITrade0812View;

import static com.obnonia.hktrade.common.net.HKTradeNetProcess.MSG_BANK;
import static com.obnonia.hktrade.common.net.HKTradeNetProcess.SUB_BANK_COMMIT;

/**
 * 提交银行账户 (8/18): 新增、修改或删除 (DeleteBankAcc = 1)
 */
public class Trade0812Presenter extends BasePresenter {
    private final QLHKMobileApp app;
    private final ITrade0812View view;

    public Trade0812Presenter(ITrade0812View view) {
        this.view = view;
        app = QLHKMobileApp.getInstance();
    }

    public void commitBankAccount(AuthorizationRecordItem item, int requestCode) {
        HKTradeNetProcess.commitBankAccount(app.tradeNet, app.tradeLoginInfo, item, requestCode);
    }

    @Override
    public void onEvent(int event, int result, int msgType, int msgSubType, Object data, int contextId) {
        if (TradeNet.EVENT_TRADE_DATA == event && MSG_BANK == msgType && SUB_BANK_COMMIT == msgSubType) {
            if (result == TradePacket.RESULT_OK) {
                // A successful reply carries no data to read; only contextId is passed, so the
                // caller knows which commit finished.
                view.onCommitSuccess(contextId);
            } else if (result == TradePacket.RESULT_ERROR) {
                // Failure passes the message text and the same contextId; other results are
                // ignored.
                view.onCommitFailed((String) data, contextId);
            }
        }
    }
}
