/*
 * Price step table row, e.g. minvalue 1, maxvalue 5, priceunit 0.01 covers prices from 1 up to
 * just below 5.
 */
package com.obnonia.hktrade.trade.bean;

/**
 * 价位表的一行: minvalue <= 价格 < maxvalue 时价位为 priceunit
 */
public class UsPriceUnitBean {
    public double minvalue;
    public double maxvalue;
    public String priceunit;
}
