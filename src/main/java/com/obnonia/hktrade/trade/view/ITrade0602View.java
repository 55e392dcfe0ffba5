/*
 * Called with the integer mode taken from the reply, one call per reply.
 */
package com.obnonia.hktrade.trade.view;

/**
 * 价格模式(0x0602): 该合约价格的小数位数
 */
public interface ITrade0602View {
    void onPriceMode(int priceMode);
}
