/*
 * Groups the column lists for the buy and sell pages, each split into a left and a right list,
 * with a separate pair for financed buying. JsonConfig loads it through Gson from its
 * buy_sell_page field. Gson fills the private fields by their exact names, so a renamed field is
 * left null.
 */
package com.obnonia.hktrade.common.jsonbean;

import java.util.List;

/**
 * 买卖页底部数据栏的配置
 */
public class BuySellRelateDataBean {
    private List<BuySellColumnsBean> buy_left_columns;
    private List<BuySellColumnsBean> buy_right_columns;
    /**
     * Only buying has a financed variant; selling has just the plain left and right lists.
     */
    private List<BuySellColumnsBean> buy_finance_left_columns;
    private List<BuySellColumnsBean> buy_finance_right_columns;
    private List<BuySellColumnsBean> sell_left_columns;
    private List<BuySellColumnsBean> sell_right_columns;

    public List<BuySellColumnsBean> getBuy_left_columns() {
        return buy_left_columns;
    }

    public List<BuySellColumnsBean> getBuy_right_columns() {
        return buy_right_columns;
    }

    public List<BuySellColumnsBean> getBuy_finance_left_columns() {
        return buy_finance_left_columns;
    }

    public List<BuySellColumnsBean> getBuy_finance_right_columns() {
        return buy_finance_right_columns;
    }

    public List<BuySellColumnsBean> getSell_left_columns() {
        return sell_left_columns;
    }

    public List<BuySellColumnsBean> getSell_right_columns() {
        return sell_right_columns;
    }
}
