package com.gallenor.base.router.hqimpl;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.gallenor.base.bean.StockBase;

import java.util.List;

/**
 * 行情服务(ARouter provider)
 */
public interface QlgSdkGetHqService extends IProvider {
    /**
     * 请求多个合约的行情字段, 结果交给 view.onStockInfoList
     */
    void requestStockList(List<StockBase> stocks, List<Integer> fieldIds, int requestCode, IHq36View view);
}
