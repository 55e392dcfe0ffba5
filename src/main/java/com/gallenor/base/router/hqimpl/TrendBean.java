/*
 * Parameters passed to QlgSdkGetHqService.requestTrend, set directly by the caller.
 */
package com.gallenor.base.router.hqimpl;

/**
 * 分时请求: 合约与周期(0 当日分时)
 */
public class TrendBean {
    public String code;
    public byte market;
    public int period;
}
