/*
 * Order reply holding the entrust number or, when there is none, a numeric return code.
 */
package com.obnonia.hktrade.trade.bean;

/**
 * 委托应答
 */
public class OrderResultBean {
    public String enrustNo;//委托编号
    public String entrustMsg;//委托信息
    public int retInfo;//无委托编号时的返回码
}
