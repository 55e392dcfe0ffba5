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

    // 请求按类型区分: 10 单个合约(IHq10View), 33 分时(IHq33View), 36 多个合约(IHq36View);
    // 发出后持续推送, 直到 cancelRequest(类型). 应答的 StockInfo.hqType 为请求的 requestCode

    /**
     * 请求一个合约的行情, 结果交给 view.onStockInfoChanged, StockInfo.hqType 为 requestCode
     */
    void requestStock(byte market, String code, IHq10View view, int requestCode);

    /**
     * 请求分时, 结果交给 view.onTrendData (TrendData.type 为 33)
     */
    void requestTrend(TrendBean trendBean, IHq33View view);

    /**
     * 停止该类型(10/33/36)的全部请求
     */
    void cancelRequest(int type);

    /**
     * 是否显示行情免责声明
     */
    boolean isShowDisclaimer();

    /**
     * 是否有行情权限
     */
    boolean hasHqPermission();
}
