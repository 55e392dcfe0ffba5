/*
 * Queries the account's funds per currency and turns the reply rows into the list shown by the
 * view. requestMoneyInfo stores the request type pair that onEvent later uses to pick out its
 * reply, then sends the query. parseMoneyInfo reads each row into a MoneyInfoBean, choosing some
 * fields by broker id and adding any columns from the home-page config. It keeps only rows whose
 * field 921 is 0. Finally it orders them either by the configured currency list or with the row of
 * money type "4" moved to the front.
 */
package com.obnonia.hktrade.trade.presenter;

import static com.obnonia.hktrade.common.net.HKTradeNetProcess.*;

import android.text.TextUtils;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.base.BasePresenter;
import com.obnonia.hktrade.common.jsonbean.HomePageConfigBean;
import com.obnonia.hktrade.common.jsonbean.JsonConfig;
import com.obnonia.hktrade.common.jsonbean.MaximumSupportMoneytypesBean;
import com.obnonia.hktrade.common.net.HKTradeNetProcess;
import com.obnonia.hktrade.common.net.TradeNet;
import com.obnonia.hktrade.common.net.TradePacket;
import com.obnonia.hktrade.common.utils.HkTradeGlobalUtil;
import com.obnonia.hktrade.trade.bean.MoneyInfoBean;
import com.obnonia.hktrade.trade.view.ITrade0X2502View;
import com.obnonia.net.MDBFNew;
import com.gallenor.base.logger.QlgLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TradeNew0X2502Presenter extends BasePresenter {
    private static final String TAG = TradeNew0X2502Presenter.class.getSimpleName();
    private ITrade0X2502View view;
    private QLHKMobileApp app;
    private int requestType, requestSubType;
    /**
     * moneyInfoList holds the kept rows in reply order, and resultList is the ordered output
     * handed to the view; both are rebuilt on every reply.
     */
    private List<MoneyInfoBean> resultList;
    private List<MoneyInfoBean> moneyInfoList;
    private HomePageConfigBean homePageConfig;

    public TradeNew0X2502Presenter(ITrade0X2502View view, HomePageConfigBean homePageConfig) {
        this.app = QLHKMobileApp.getInstance();
        this.view = view;
        this.homePageConfig = homePageConfig;
    }

    public void requestMoneyInfo(int type, int typeSub) {
        this.requestType = type;
        this.requestSubType = typeSub;
        HKTradeNetProcess.sendMoneyQuery(app.tradeNet, app.tradeLoginInfo, requestType, requestSubType, 0);
    }

    @Override
    public void onEvent(int event, int result, int msgType, int msgSubType, Object object, int contextId) {
        if (TradeNet.EVENT_TRADE_DATA == event && requestType == msgType && requestSubType == msgSubType) {
            QlgLog.debug(TAG, "onEvent--->type:" + event + "--->[" + result + "," + msgSubType + "]");
            switch (result) {
                case TradePacket.RESULT_OK:
                    if (object instanceof MDBFNew) {
                        MDBFNew mdbf = (MDBFNew) object;
                        parseMoneyInfo(mdbf);
                        view.onMoneyInfoResult(resultList);
                    }
                    break;
                case TradePacket.RESULT_ERROR:
                    String failMsg = (String) object;
                    view.onMoneyInfoError(failMsg);
                    QlgLog.debug(TAG, "MSG_RET_ERROR：msg：" + failMsg);
                    break;
            }
        }
    }

    private void parseMoneyInfo(MDBFNew mdbf) {
        resultList = new ArrayList<>();
        moneyInfoList = new ArrayList<>();
        int countRow = mdbf.getRowCount();
        for (int i = 0; i < countRow; i++) {
            mdbf.moveToRow(i);
            MoneyInfoBean bean = new MoneyInfoBean();
            bean.moneyType = mdbf.getString(F_MONEY_TYPE);
            // Brokers 106, 108 and 109 take the total from field 2010 and all others from 1129; an
            // empty value becomes "0".
            if (app.brokerId != 106 && app.brokerId != 109
                    && app.brokerId != 108) {
                bean.totalMoney = mdbf.getString(1129);
            } else
                bean.totalMoney = mdbf.getString(2010);

            if (TextUtils.isEmpty(bean.totalMoney))
                bean.totalMoney = "0";
            bean.exChangeRate = mdbf.getString(678);
            bean.totalStkValue = mdbf.getString(1130);
            bean.moneyName = mdbf.getString(201);
            bean.deposite = mdbf.getString(F_CASH);
            if (TextUtils.isEmpty(bean.deposite))
                bean.deposite = "0";
            bean.avaiable = mdbf.getString(F_AVAILABLE_MONEY);
            bean.buyAble = mdbf.getString(F_BUYABLE_MONEY);

            // fineIntegral is filled only for broker 109; for other brokers it keeps the bean's
            // default.
            if (app.brokerId == 109) {
                bean.fineIntegral = mdbf.getString(2066);
                if (TextUtils.isEmpty(bean.fineIntegral))
                    bean.fineIntegral = "0";
            }

            // 按首页配置的列读取资金字段
            if (homePageConfig != null) {
                for (HomePageConfigBean.MoneytypedataBean.ColumnsBean column : homePageConfig.getMoneytypedata().getColumns()) {
                    MoneyInfoBean.MoneyBean moneyBean = new MoneyInfoBean.MoneyBean();
                    // moneyType must be numeric text here, since Integer.parseInt throws on
                    // anything else, including null.
                    moneyBean.bz = Integer.parseInt(bean.moneyType);
                    moneyBean.name = column.getName();
                    moneyBean.no = column.getFild_no();
                    moneyBean.value = mdbf.getString(column.getFild_no());
                    // When the configured columns include the available-cash field or field
                    // 633/1933, that value is also copied to a dedicated bean field that defaults
                    // to "0". If the config lacks these columns, those fields stay at their
                    // defaults.
                    if (moneyBean.no == F_CASH_AVAILABLE) { // 可用
                        bean.comCashAvailable = moneyBean.value;
                        if(TextUtils.isEmpty(bean.comCashAvailable)){
                            bean.comCashAvailable = "0";
                        }
                    }
                    if (moneyBean.no == 633 || moneyBean.no == 1933) { // 冻结资金
                        bean.frozenMoney = moneyBean.value;
                        if(TextUtils.isEmpty(bean.frozenMoney)){
                            bean.frozenMoney = "0";
                        }
                    }
                    bean.moneyList.add(moneyBean);
                }
            }
            // Rows with any other value in field 921 are fully parsed but dropped.
            if (mdbf.getInt(921) == 0) {
                moneyInfoList.add(bean);
            }
        }
        // 按配置的币种顺序排序，未配置的币种不显示
        if (HkTradeGlobalUtil.useConfiguredMoneyOrder(app.brokerId)) {
            // The TreeMap keys are the positions from findMoneyTypeIndex, so iteration follows the
            // configured order. Two rows with the same currency share a key, and only the later
            // one survives; every unlisted currency maps to -1 and is skipped. Example: config [2,
            // 1, 0] and rows "1", "0", "5" give keys 2, 3, -1 and the result ["1", "0"].
            Map<Integer, MoneyInfoBean> sortMap = new TreeMap<>();
            for (MoneyInfoBean bean : moneyInfoList) {
                sortMap.put(findMoneyTypeIndex(bean), bean);
            }
            int index ;
            for (Map.Entry<Integer, MoneyInfoBean> entry : sortMap.entrySet()) {
                index = entry.getKey();
                if(index == -1){
                    continue;
                }
                resultList.add(entry.getValue());
            }
        } else {
            if(app.brokerId != 108){
                // Except for broker 108, the first row with money type "4" is moved to the front
                // and the loop stops, so at most one such row moves; example: rows "1", "4", "2"
                // become "4", "1", "2".
                for (int i = 0; i < moneyInfoList.size(); i++) {
                    MoneyInfoBean bean = moneyInfoList.get(i);
                    if (TextUtils.equals(bean.moneyType, "4")) {
                        resultList.add(bean);
                        moneyInfoList.remove(i);
                        break;
                    }
                }
            }
            resultList.addAll(moneyInfoList);
        }
    }

    // 返回币种在配置列表中的序号（从 1 开始），未找到返回 -1
    private int findMoneyTypeIndex(MoneyInfoBean bean) {
        // With no config list, every row gets -1, so the configured-order branch produces an empty
        // list.
        ArrayList<MaximumSupportMoneytypesBean> list = JsonConfig.getInstance().getMaximumSupportMoneytypesBeans();
        if(list == null || list.size() <= 0){
            return -1;
        }
        for(int index = 0; index < list.size(); index ++){
            if(bean.moneyType.equals(list.get(index).getMoneytype()+"")){
                return index + 1;
            }
        }
        return -1;
    }
}
