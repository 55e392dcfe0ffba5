/*
 * Sends a request for a verification code and reports the server's answer to the view.
 * sendVerifyRequest forwards the code type, target and channel flag together with the app's
 * connection, login and account info. onEvent then accepts only the verify-send reply and parses
 * it into a new VerifyInfo for the view. On failure it passes the error text on instead.
 */
package com.obnonia.hktrade.trade.presenter;

import static com.obnonia.hktrade.common.net.HKTradeNetProcess.*;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.base.BasePresenter;
import com.obnonia.hktrade.common.net.HKTradeNetProcess;
import com.obnonia.hktrade.common.net.TradeNet;
import com.obnonia.hktrade.common.net.TradePacket;
import com.obnonia.hktrade.trade.bean.VerifyInfo;
import com.obnonia.hktrade.trade.view.ITrade2911View;
import com.obnonia.net.MDBFNew;
import com.gallenor.base.logger.QlgLog;

/**
 * 验证码发送 presenter
 */
public class Trade2911Presenter extends BasePresenter {
    private static String TAG = Trade2911Presenter.class.getSimpleName();

    private QLHKMobileApp app;
    private ITrade2911View view;
    private VerifyInfo verifyInfo;

    public Trade2911Presenter(ITrade2911View view) {
        app = QLHKMobileApp.getInstance();
        this.view = view;
    }

    /**
     * 发送验证码请求
     */
    public void sendVerifyRequest(int randomCodeType, String mobile, boolean isMobile) {
        HKTradeNetProcess.sendVerifyCode(app.tradeNet, app.tradeLoginInfo, app.accountInfo, randomCodeType, mobile, isMobile);
    }

    @Override
    public void onEvent(int event, int result, int msgType,
                        int msgSubType, Object obj, int contextId) {
        // Replies of the same verify type but another subtype, such as the user-info query, are
        // ignored here.
        if (TradeNet.EVENT_TRADE_DATA == event && MSG_VERIFY == msgType && SUB_VERIFY_SEND == msgSubType) {
            switch (result) {
                case TradePacket.RESULT_OK:
                    if (obj instanceof MDBFNew) {
                        MDBFNew mdbf = (MDBFNew) obj;
                        parseVerifyInfo(mdbf);
                        view.onVerifyResult(verifyInfo);
                    }
                    break;
                case TradePacket.RESULT_ERROR:
                    String errorMsg = (String) obj;
                    QlgLog.error(TAG, "msg:" + errorMsg);
                    view.onVerifyError(errorMsg);
                    break;
            }
        }
    }

    private void parseVerifyInfo(MDBFNew mdbf) {
        // Only the current row is read, with no moveToRow, so the reply is treated as a single
        // row; each reply replaces the previous VerifyInfo.
        verifyInfo = new VerifyInfo();
        // 发送结果
        verifyInfo.result = mdbf.getString(1961);
        // 剩余验证次数
        verifyInfo.remainTimes = mdbf.getString(1969);
        // 序列号
        verifyInfo.seiralNo = mdbf.getString(F_SERIAL_NO);
    }
}
