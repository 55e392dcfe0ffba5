/*
 * Receives lists from QlgSdkGetHqService.requestStockList until cancelRequest(36).
 */
package com.gallenor.base.router.hqimpl;

import com.gallenor.base.bean.StockInfo;

import java.util.List;

/**
 * 多个合约行情的回调
 */
public interface IHq36View {
    void onStockInfoList(List<StockInfo> list);
}
