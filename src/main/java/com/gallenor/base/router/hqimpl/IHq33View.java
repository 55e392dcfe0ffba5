/*
 * Receives pushes from QlgSdkGetHqService.requestTrend until cancelRequest(33).
 */
package com.gallenor.base.router.hqimpl;

/**
 * 分时数据的回调
 */
public interface IHq33View {
    void onTrendData(TrendData trendData);
}
