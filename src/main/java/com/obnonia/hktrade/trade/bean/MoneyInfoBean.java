/*
 * Mutable holder for an account's fund figures and currency data, all kept as strings. Amount
 * fields start at "0" so they read as a number before a query fills them, while the currency and
 * rate fields start null. The constructor makes moneyList an empty list. The two static nested
 * classes hold one currency line and a set of per-currency exchange rates.
 */
package com.obnonia.hktrade.trade.bean;

import java.util.ArrayList;
import java.util.List;

public class MoneyInfoBean {
    public String deposite="0";
    public String comCashAvailable="0";
    public String avaiable="0";
    public String buyAble="0";
    public String totalMoney="0";
    public String totalMoneySum="0";
    public String totalStkValue="0";
    public String moneyMarketValue="0";
    public String moneyMarketBeforeClosingValue="0";

    public String partBuyAble="0";
    public String partBuyAbleRate; //内部自己增加部分资金不足买入买入最大股数对应的切换参数 0 ：显示全额买入状态 1 ：显示部分买入状态
    public String frozenMoney="0"; //未成交申购冻结资金

    public String fAccount;//资金账号(基金)

    public String sign;

    public String exch_rate;

    public String rateType;//汇率类型ID

    public String exch_rate_reverse;

    public String moneyType; //账户原币种

    public String moneyName;//账户原币种名称

    public String fromMoneyType;//查询转出币种

    public String toMoneyType;//查询转入币种

    public String exChangeRate;//汇率

    public String fineIntegral;//累计罚息 返回两位小数

    public String debt;//当日欠款 返回两位小数

    public String creditlimit;//信用额度 返回两位小数

    public List<MoneyBean> moneyList;




    public MoneyInfoBean() {
        moneyList = new ArrayList<>();

    }


    /**
     * Static, so it can be created without a MoneyInfoBean, unlike the inner classes of
     * AccountInfo.
     */
    public static class MoneyBean {
        public String name;
        public int no;
        public int bz;
        public String value;
    }

    public static class ExChangeRateBean {
        public String CNY_Rate;
        public String USD_Rate;
        public String HKD_Rate;
        public String BASE;
        public String SGD_Rate;

    }
}
