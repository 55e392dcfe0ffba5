/*
 * Check success before using stockInfo.
 */
package com.gallenor.base.router.hqimpl;

import com.gallenor.base.bean.StockInfo;

/**
 * 单个合约行情的回调, 合约不存在时 (false, null)
 */
public interface IHq10View {
    void onStockInfoChanged(boolean success, StockInfo stockInfo);
}
