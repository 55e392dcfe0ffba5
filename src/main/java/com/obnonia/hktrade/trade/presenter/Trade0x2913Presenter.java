/*
 * Runs the follow-up query after verification and returns the first-login flag to the view.
 * requestData sends a generic query with context 0. onEvent reads the flag from a successful
 * table, or logs the error text and forwards it.
 */
package com.obnonia.hktrade.trade.presenter;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.base.BasePresenter;
import com.obnonia.hktrade.common.net.HKTradeNetProcess;
import com.obnonia.hktrade.common.net.TradeNet;
import com.obnonia.hktrade.common.net.TradePacket;
import com.obnonia.hktrade.trade.view.ITrade0x2913View;
import com.obnonia.net.MDBFNew;
import com.gallenor.base.logger.QlgLog;

/**
 * 验证码校验通过后查询交易密码标志 (41/19)
 */
public class Trade0x2913Presenter extends BasePresenter {
    private static final String TAG = Trade0x2913Presenter.class.getSimpleName();

    private final QLHKMobileApp app;
    private final ITrade0x2913View view;

    public Trade0x2913Presenter(ITrade0x2913View view) {
        app = QLHKMobileApp.getInstance();
        this.view = view;
    }

    public void requestData() {
        HKTradeNetProcess.sendQuery(app.tradeNet, app.tradeLoginInfo, HKTradeNetProcess.MSG_VERIFY,
                HKTradeNetProcess.SUB_VERIFY_FOLLOW_UP, 0);
    }

    @Override
    public void onEvent(int event, int result, int msgType, int msgSubType, Object data, int contextId) {
        if (TradeNet.EVENT_TRADE_DATA == event && HKTradeNetProcess.MSG_VERIFY == msgType
                && HKTradeNetProcess.SUB_VERIFY_FOLLOW_UP == msgSubType) {
            switch (result) {
                case TradePacket.RESULT_OK:
                    // An OK reply that is not a table is dropped. Unlike Trade0x2912Presenter,
                    // this code makes no presence check, so an absent field reaches the view as
                    // whatever getInt yields.
                    if (data instanceof MDBFNew) {
                        // 35 FirstLogin, 与登录应答同号
                        view.onFollowUpResult(((MDBFNew) data).getInt(35));
                    }
                    break;
                case TradePacket.RESULT_ERROR:
                    String errorMsg = (String) data;
                    // Errors are logged under this class's simple name and then passed on; results
                    // other than OK and ERROR are ignored.
                    QlgLog.error(TAG, "msg:" + errorMsg);
                    view.onFollowUpError(errorMsg);
                    break;
            }
        }
    }
}
