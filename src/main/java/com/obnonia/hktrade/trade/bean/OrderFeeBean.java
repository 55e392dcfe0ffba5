/*
 * Fee reply of an order, with both amounts kept as strings.
 */
package com.obnonia.hktrade.trade.bean;

/**
 * 委托费用
 */
public class OrderFeeBean {
    public String tradeFee;//含费用的金额
    public String taxFee;//税费佣金
}
