/*
 * Looks up the trading accounts registered to a mobile number before login. resetAccount sends the
 * number through the shared tradeNet. onEvent then turns the reply into one display string for the
 * view, or forwards the failure text.
 */
package com.obnonia.hktrade.trade.presenter;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.base.BasePresenter;
import com.obnonia.hktrade.common.net.HKTradeNetProcess;
import com.obnonia.hktrade.common.net.TradeNet;
import com.obnonia.hktrade.common.net.TradePacket;
import com.obnonia.hktrade.trade.view.ITrade0212View;
import com.obnonia.net.MDBFNew;

/**
 * 找回账户 (0x0212, 2/18, 登录前): 以登记的手机号向服务器查询交易账号
 */
public class Trade0212Presenter extends BasePresenter {
    private final ITrade0212View view;

    public Trade0212Presenter(ITrade0212View view) {
        this.view = view;
    }

    public void resetAccount(String mobile) {
        QLHKMobileApp app = QLHKMobileApp.getInstance();
        HKTradeNetProcess.sendResetAccount(app.tradeNet, app.tradeLoginInfo, mobile);
    }

    @Override
    public void onEvent(int event, int result, int msgType, int msgSubType, Object data, int contextId) {
        if (event != TradeNet.EVENT_TRADE_DATA || msgType != HKTradeNetProcess.MSG_LOGIN || msgSubType != HKTradeNetProcess.SUB_RESET_ACCOUNT) {
            return;
        }
        // Every result other than OK counts as a failure, and data is read as the message text.
        if (result != TradePacket.RESULT_OK) {
            view.onResetAccountFailed((String) data);
            return;
        }
        // 每行一个账号 (字段 1 资金账号)
        MDBFNew mdbf = (MDBFNew) data;
        // With accounts A and B the text is the header, then A and B on their own lines; zero rows
        // leave only the header.
        StringBuilder text = new StringBuilder("该手机号码登记的交易账户：");
        for (int i = 0; i < mdbf.getRowCount(); i++) {
            mdbf.moveToRow(i);
            text.append("\n").append(mdbf.getString(HKTradeNetProcess.F_ACCOUNT));
        }
        view.onResetAccountSuccess(text.toString());
    }
}
