/*
 * Serializable so it can be passed to the contract search page; both collections start empty
 * rather than null.
 */
package com.obnonia.hktrade.trade.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 券商支持的交易市场及各市场图标名, 传给合约搜索页
 */
public class MarketSubBean implements Serializable {
    public List<Integer> markets = new ArrayList<>();//交易市场
    public Map<Integer, String> icons = new HashMap<>();//交易市场 -> 图标名
}
