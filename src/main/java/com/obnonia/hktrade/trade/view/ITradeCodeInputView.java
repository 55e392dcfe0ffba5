/*
 * Lets callers ask whether the order page's code input still holds no contract.
 */
package com.obnonia.hktrade.trade.view;

/**
 * 下单页的代码输入: 是否已选合约
 */
public interface ITradeCodeInputView {
    boolean isTradeCodeEmpty();
}
