/*
 * Sends a verification code to the server and reports whether it was accepted. submitVerifyCode
 * passes the login info, the current account info, the code details, the direct flag and the
 * device id to checkVerifyCode. onEvent then forwards either the login-related flags from a
 * successful reply or the error text.
 */
package com.obnonia.hktrade.trade.presenter;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.base.BasePresenter;
import com.obnonia.hktrade.common.net.HKTradeNetProcess;
import com.obnonia.hktrade.common.net.TradeNet;
import com.obnonia.hktrade.common.net.TradePacket;
import com.obnonia.hktrade.trade.bean.VerifyInfo;
import com.obnonia.hktrade.trade.view.ITrade0x2912View;
import com.obnonia.net.MDBFNew;
import com.gallenor.base.logger.QlgLog;

/**
 * 验证码校验 presenter (41/18)
 */
public class Trade0x2912Presenter extends BasePresenter {
    private static final String TAG = Trade0x2912Presenter.class.getSimpleName();

    private final QLHKMobileApp app;
    private final ITrade0x2912View view;

    public Trade0x2912Presenter(ITrade0x2912View view) {
        app = QLHKMobileApp.getInstance();
        this.view = view;
    }

    /**
     * 提交验证码
     *
     * @param direct   只带验证码与验证方式
     * @param deviceId 设备识别码
     */
    public void submitVerifyCode(VerifyInfo verifyInfo, boolean direct, String deviceId) {
        HKTradeNetProcess.checkVerifyCode(app.tradeNet, app.tradeLoginInfo, app.accountInfo, verifyInfo, direct, deviceId);
    }

    @Override
    public void onEvent(int event, int result, int msgType, int msgSubType, Object data, int contextId) {
        if (TradeNet.EVENT_TRADE_DATA == event && HKTradeNetProcess.MSG_VERIFY == msgType && HKTradeNetProcess.SUB_VERIFY_CHECK == msgSubType) {
            switch (result) {
                case TradePacket.RESULT_OK:
                    // An OK reply that is not a table is dropped without a callback.
                    if (data instanceof MDBFNew) {
                        // Each flag is sent as its integer value plus a presence bit, set when
                        // getString is non-null, so the view can tell an absent field from a zero.
                        MDBFNew mdbf = (MDBFNew) data;
                        // 35 FirstLogin、34 NeedTradePassword 与登录应答同号; 应答带回时才更新
                        view.onVerifyCodeSuccess(mdbf.getInt(35), mdbf.getString(35) != null,
                                mdbf.getInt(34), mdbf.getString(34) != null);
                    }
                    break;
                case TradePacket.RESULT_ERROR:
                    String errorMsg = (String) data;
                    // Error text is logged before it is forwarded; other results produce nothing.
                    QlgLog.error(TAG, "msg:" + errorMsg);
                    view.onVerifyCodeError(errorMsg);
                    break;
            }
        }
    }
}
