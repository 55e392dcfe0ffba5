/*
 * Wraps one read-only currency code as an element of JsonConfig's currency list.
 */
package com.obnonia.hktrade.common.jsonbean;

/**
 * 支持的币种
 */
public class MaximumSupportMoneytypesBean {
    private int moneytype;

    public int getMoneytype() {
        return moneytype;
    }
}
