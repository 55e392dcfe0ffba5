/*
 * One trade site of a broker, identified only by its display name.
 */
package com.obnonia.hktrade.trade.bean;

/**
 * 券商的交易站点
 */
public class SiteInfo {
    public String name;
}
