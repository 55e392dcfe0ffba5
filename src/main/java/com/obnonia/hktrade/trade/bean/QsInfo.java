/*
 * Broker description from the trade server configuration: identity, icon, service numbers,
 * selectable trade sites and risk disclosure settings, with riskgrade deciding how the risk
 * checkbox starts.
 */
package com.obnonia.hktrade.trade.bean;

import java.util.List;

/**
 * 券商信息, 取自交易服务器配置 (trade_server*.json) 的 stockjobber_info 节点, version 取自 stockjobber_nomal.ver
 */
public class QsInfo {
    /** 券商代码 */
    public int tradecode;
    public String version;
    /** 券商图标 (drawable 名) */
    public String icon;
    public String name;
    /** 是否可选交易站点 */
    public boolean siteselect_support;
    public List<SiteInfo> sites;
    /** 风险揭示 */
    public String risktext;
    public String service_tel;
    public String showservice_tel;
    /** 风险等级: "强" 默认勾选, "无" 不显示视为同意, 其他须勾选 */
    public String riskgrade;
    /** 是否支持交易密码 */
    public boolean tradepasswordEnable;
}
