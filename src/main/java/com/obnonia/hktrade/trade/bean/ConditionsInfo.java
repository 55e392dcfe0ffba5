/*
 * Plain holder for a conditional order's title and its status text.
 */
package com.obnonia.hktrade.trade.bean;

public class ConditionsInfo {
    public String cfTitle; //条件单标题
    public String quotationDes;//状态描述
}
