/*
 * Identifies a contract by code and market byte; StockInfo extends it.
 */
package com.gallenor.base.bean;

/**
 * 合约: 代码 + 行情市场
 */
public class StockBase {
    public String code;
    public byte market;
}
