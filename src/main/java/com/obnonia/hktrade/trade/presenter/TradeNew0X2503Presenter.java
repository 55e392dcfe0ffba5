/*
 * Queries an exchange rate between two currencies and returns it to the view together with the
 * reply's context id. requestExchangeRate sends the fixed 37/3 query carrying the caller's request
 * id. onEvent accepts only 37/3 replies, creates a fresh MoneyInfoBean and fills it through
 * parseExchangeRate before calling the view. The fields are protected, so a subclass can change
 * the query type or the parsing.
 */
package com.obnonia.hktrade.trade.presenter;

import android.text.TextUtils;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.base.BasePresenter;
import com.obnonia.hktrade.common.net.HKTradeNetProcess;
import com.obnonia.hktrade.common.net.TradeNet;
import com.obnonia.hktrade.common.net.TradePacket;
import com.obnonia.hktrade.trade.bean.MoneyInfoBean;
import com.obnonia.hktrade.trade.view.ITrade0X2503View;
import com.obnonia.net.MDBFNew;
import com.gallenor.base.logger.QlgLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 点差请求Presenter
 */
public class TradeNew0X2503Presenter extends BasePresenter {
    private static final String TAG = TradeNew0X2503Presenter.class.getSimpleName();

    protected QLHKMobileApp app;
    protected ITrade0X2503View view;
    protected MoneyInfoBean moneyInfo;
    /**
     * Both the request and the reply filter use these two values, so changing one changes both.
     */
    protected int msgType = 37;
    protected int msgSubType = 3;
    public static List<Integer> moneyTypeList = new ArrayList<>();


    public TradeNew0X2503Presenter(ITrade0X2503View view) {
        this.app = QLHKMobileApp.getInstance();
        this.view = view;
    }

    public void requestExchangeRate(String baseMoneyType, String termMoneyType, String zfCode, int requestID) {
        HKTradeNetProcess.queryExchangeRate(app.tradeNet, app.tradeLoginInfo, msgType, msgSubType, baseMoneyType, termMoneyType, zfCode, requestID);
    }

    @Override
    public void onEvent(int event, int result, int replyType, int replySubType, Object object, int requestId) {
        if (TradeNet.EVENT_TRADE_DATA == event && msgType == replyType && msgSubType == replySubType) {
            QlgLog.debug(TAG, "onEvent--->type:" + event + "--->[" + result + "," + replySubType + "]");
            switch (result) {
                case TradePacket.RESULT_OK:
                    if (object instanceof MDBFNew) {
                        // A new bean per reply is needed because parseExchangeRate writes into
                        // this field rather than returning a value, and old rates would otherwise
                        // carry over.
                        moneyInfo = new MoneyInfoBean();
                        MDBFNew mdbf = (MDBFNew) object;
                        parseExchangeRate(mdbf);
                        // The reply's context id is passed to the view as the request id, letting
                        // it match replies to earlier calls.
                        view.onExchangeRateResult(moneyInfo, requestId);
                    }
                    break;
                case TradePacket.RESULT_ERROR:
                    String failMsg = (String) object;
                    view.onExchangeRateError(failMsg);
                    QlgLog.debug(TAG, "MSG_RET_ERROR：msg：" + failMsg);
                    break;
            }
        }
    }

    protected void parseExchangeRate(MDBFNew mdbf) {
        int countRow = mdbf.getRowCount();
        // Every row writes the same fields, so with several rows the last one wins, and with no
        // rows the bean keeps its defaults; empty rates become "0", while sign may stay empty.
        for (int i = 0; i < countRow; i++) {
            mdbf.moveToRow(i);
            moneyInfo.exch_rate = mdbf.getString(2005);
            if(TextUtils.isEmpty(moneyInfo.exch_rate)) {
                moneyInfo.exch_rate = "0";
            }
            moneyInfo.exch_rate_reverse = mdbf.getString(2006);
            if(TextUtils.isEmpty(moneyInfo.exch_rate_reverse)) {
                moneyInfo.exch_rate_reverse = "0";
            }
            moneyInfo.sign = mdbf.getString(2007);
        }
    }

}
