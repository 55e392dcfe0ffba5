/*
 * Sends order actions (place, modify, cancel, delete and simple order) and reports the server's
 * answer to the view. Each action first sets the order side on the bean from the type name. It
 * then records in msgType and msgSubType which reply it now waits for and sends the matching
 * request. onEvent accepts only a reply with that recorded type pair, so the presenter tracks one
 * outstanding action at a time. A later action moves the filter even if an earlier reply has not
 * yet arrived.
 */
package com.obnonia.hktrade.trade.presenter;

import static com.obnonia.hktrade.common.net.HKTradeNetProcess.*;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.base.BasePresenter;
import com.obnonia.hktrade.common.net.HKTradeNetProcess;
import com.obnonia.hktrade.common.net.TradeNet;
import com.obnonia.hktrade.common.net.TradePacket;
import com.obnonia.hktrade.common.utils.HkTradeGlobalUtil;
import com.obnonia.hktrade.common.utils.OrderTypeUtil;
import com.obnonia.hktrade.trade.bean.OrderResultBean;
import com.obnonia.hktrade.trade.bean.TradeOrderBean;
import com.obnonia.hktrade.trade.view.ITradeEntrustView;
import com.obnonia.net.MDBFNew;
import com.gallenor.base.logger.QlgLog;

public class TradeEntrustPresenter extends BasePresenter {
    private static final String TAG = TradeEntrustPresenter.class.getSimpleName();
    private QLHKMobileApp app;
    private ITradeEntrustView view;
    private OrderResultBean orderResult;

    /**
     * Both start at 0 and then hold the type pair of the last action sent; onEvent compares every
     * reply against them.
     */
    private int msgType, msgSubType;

    public TradeEntrustPresenter(ITradeEntrustView view) {
        this.app = QLHKMobileApp.getInstance();
        this.view = view;
    }

    public void submitEntrust(TradeOrderBean orderBean, String typeName,boolean smartTransfer) {
        orderBean.bsType = HkTradeGlobalUtil.getOrderSideType(typeName);
        // Strategy orders are routed separately only for broker 106; for other brokers, a strategy
        // order goes through the normal or smart-transfer path below.
        if (app.brokerId == 106 && OrderTypeUtil.isStrategyOrder(orderBean.strategyNum)) {
            // 策略单
            msgType = MSG_ORDER;
            msgSubType = SUB_STRATEGY_ORDER;
            HKTradeNetProcess.sendStrategyOrder(app.tradeNet, app.tradeLoginInfo, orderBean);
        } else {
            msgType = MSG_ORDER;
            if (smartTransfer) {
                msgSubType = SUB_SMART_TRANSFER_ORDER;
                HKTradeNetProcess.sendSmartTransferOrder(app.tradeNet, app.tradeLoginInfo, orderBean);
            } else {
                msgSubType = SUB_ORDER;
                HKTradeNetProcess.sendOrder(app.tradeNet, app.tradeLoginInfo, orderBean);
            }
        }
    }

    public void modifyEntrust(TradeOrderBean orderBean, String typeName,boolean smartTransfer) {
        orderBean.bsType = HkTradeGlobalUtil.getOrderSideType(typeName);
        // Only exchange numbers 3, 4, 12 and 128 send anything; for any other value, no request
        // goes out and the reply filter keeps the previous action's types.
        switch (orderBean.exchangeNum) {
            case 3:
            case 4:
                msgType = MSG_MODIFY_ORDER;
                msgSubType = SUB_MODIFY_ORDER;
                HKTradeNetProcess.sendModifyOrder(app.tradeNet, app.tradeLoginInfo, orderBean);
                break;
            case 12:
            case 128:
                // These exchanges use their own message type, so their modify reply is matched
                // under a different type pair than the 3/4 case.
                msgType = MSG_OTC_MODIFY_ORDER;
                msgSubType = SUB_OTC_MODIFY_ORDER;
                HKTradeNetProcess.sendOtcModifyOrder(app.tradeNet, app.tradeLoginInfo, orderBean);
                break;
        }
    }

    public void cancelEntrust(TradeOrderBean orderBean, String typeName,boolean smartTransfer) {
        orderBean.bsType = HkTradeGlobalUtil.getOrderSideType(typeName);
        msgType = MSG_ORDER;
        msgSubType = SUB_CANCEL_ORDER;
        if (smartTransfer){
            HKTradeNetProcess.sendSmartTransferOrder(app.tradeNet, app.tradeLoginInfo, orderBean);
        }else {
            HKTradeNetProcess.sendCancelOrder(app.tradeNet, app.tradeLoginInfo, orderBean);
        }
    }

    public void deleteEntrust(TradeOrderBean orderBean, String typeName,boolean smartTransfer) {
        // The same type as submit and cancel; only the subtype tells the delete reply apart.
        msgType = MSG_ORDER;
        msgSubType = SUB_DELETE_ORDER;
        orderBean.bsType = HkTradeGlobalUtil.getOrderSideType(typeName);
        if (smartTransfer){
            HKTradeNetProcess.sendSmartTransferOrder(app.tradeNet, app.tradeLoginInfo, orderBean);
        }else {
            HKTradeNetProcess.sendDeleteOrder(app.tradeNet, app.tradeLoginInfo, orderBean);
        }
    }

    public void submitSimpleEntrust(TradeOrderBean orderBean, String typeName) {
        orderBean.bsType = HkTradeGlobalUtil.getOrderSideType(typeName);
        msgType = MSG_ORDER;
        msgSubType = SUB_SIMPLE_ORDER;
        HKTradeNetProcess.sendSimpleOrder(app.tradeNet, app.tradeLoginInfo, orderBean);
    }

    @Override
    public void onEvent(int event, int result, int replyType, int replySubType, Object object, int contextId) {
        if (TradeNet.EVENT_TRADE_DATA == event && msgType == replyType && msgSubType == replySubType) {
            QlgLog.debug(TAG, "onEvent--->type:" + event + "--->[" + result + "," + replySubType + "]");
            switch (result) {
                case TradePacket.RESULT_OK:
                    if (object instanceof MDBFNew) {
                        MDBFNew mdbf = (MDBFNew) object;
                        parseOrderResult(mdbf);
                        QlgLog.debug(TAG, "MSG_UPDATE_DATA:" + orderResult.entrustMsg);
                        view.onOrderResult(orderResult);
                    }
                    break;
                case TradePacket.RESULT_ERROR:
                    String errorMsg = (String) object;
                    QlgLog.debug(TAG, "MSG_RET_ERROR:" + errorMsg);
                    view.onEntrustError(errorMsg);
                    break;
            }
        }
    }

    private void parseOrderResult(MDBFNew mdbf) {
        orderResult = new OrderResultBean();
        // The entrust number is read first, and retInfo is read only when that number is null, so
        // a reply that carries an entrust number leaves retInfo at its default.
        orderResult.enrustNo = mdbf.getString(F_ENTRUST_NO);
        orderResult.entrustMsg = mdbf.getString(196);
        if (orderResult.enrustNo == null) {
            orderResult.retInfo = mdbf.getInt(559);
        }
    }
}
