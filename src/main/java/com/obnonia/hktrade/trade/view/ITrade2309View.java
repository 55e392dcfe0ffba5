/*
 * There are two outcomes: onSubmitOrder carries no data, and the error callback receives text.
 */
package com.obnonia.hktrade.trade.view;

/**
 * 条件检查(0x2309): 通过后提交订单, 不通过时给出服务器的文字
 */
public interface ITrade2309View {
    void onSubmitOrder();

    void onConditionOrderError(String error);
}
