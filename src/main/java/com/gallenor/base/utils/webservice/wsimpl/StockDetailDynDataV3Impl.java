/*
 * Quote fetch; callers parse the reply's getStockDetailDynDataV3Result member into
 * StockDetailDynDataV3Result, keeping the lowercase first letter.
 */
package com.gallenor.base.utils.webservice.wsimpl;

import com.gallenor.base.utils.webservice.base.BaseWebService;

/**
 * 点击报价: 取一个合约的报价并用去一次点击(结果 getStockDetailDynDataV3Result)
 */
public class StockDetailDynDataV3Impl extends BaseWebService {

    /**
     * @param accountType 账户类型: "2" 港股, "3" 美股
     * @param fundAccount 资金账号
     * @param clientId    合作方代码
     */
    public void setParams(String accountType, String fundAccount, String clientId, String stockCode) {
        params.put("accountType", accountType);
        params.put("fundAccount", fundAccount);
        params.put("clientId", clientId);
        params.put("stockCode", stockCode);
    }

    @Override
    protected String getMethodName() {
        // Case matters: both the url path and the result member name come from this exact string.
        return "getStockDetailDynDataV3";
    }
}
