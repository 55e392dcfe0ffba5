/*
 * Overwrites trade-server figures in holding rows with live quote prices. mergeHqData matches each
 * row to a quote by code and quote market. merge then rewrites price, market value and profit in
 * the row's field map and refills the row's display columns. Rows are changed in place and nothing
 * is returned.
 */
package com.obnonia.hktrade.common.utils;

import static com.obnonia.hktrade.common.net.HKTradeNetProcess.*;

import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.utils.NumConverter;
import com.obnonia.hktrade.common.jsonbean.HomePageConfigBean;
import com.obnonia.hktrade.trade.bean.TradeListContentModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 持仓与行情的合并
 */
public class TradePositionUtil {

    /**
     * 把行情的最新价并入持仓行 (代码相同, 行情市场为该行交易市场对应的): 现价取行情, 市值 = 现价 x 持仓,
     * 浮动盈亏 = (现价 - 成本价) x 持仓, 再重填各列. 没有行情 (stockInfos 为 null, 无行情权限) 或行情无价时保留交易服务器的价格.
     * extra、homePageConfig 由调用方带来, 合并本身不用
     */
    public static void mergeHqData(List<StockInfo> stockInfos, List<TradeListContentModel> holdList, Object extra,
                                   HomePageConfigBean homePageConfig) {
        if (stockInfos == null || holdList == null) {
            return;
        }
        for (TradeListContentModel model : holdList) {
            String code = (String) model.getFieldAllDataMap().get(F_STOCK_CODE);
            String exchange = (String) model.getFieldAllDataMap().get(F_EXCHANGE);
            if (code == null || exchange == null) {
                continue;
            }
            // The row's exchange field is a numeric trade market id, which is mapped to the quote
            // market id; a value that is not a number throws NumberFormatException.
            int hqMarket = TradeHqMarketUtil.findMarketConfigByTradeMid(null, Integer.parseInt(exchange)).getHq_mid();
            for (StockInfo stockInfo : stockInfos) {
                // Only the first matching quote with a nonzero price is used; a zero price keeps
                // the server figures.
                if (code.equals(stockInfo.code) && stockInfo.market == hqMarket && stockInfo.nowPrice != 0) {
                    merge(model, stockInfo);
                    break;
                }
            }
        }
    }

    private static void merge(TradeListContentModel model, StockInfo stockInfo) {
        // The price text uses the quote's decimals, replaced by 3 when they are above 4.
        int decimals = stockInfo.priceDecimals > 4 ? 3 : stockInfo.priceDecimals;
        BigDecimal price = new BigDecimal(NumConverter.toDecimalString(stockInfo.nowPrice, stockInfo.priceDecimals, decimals));
        model.getFieldAllDataMap().put(F_PRICE, price.toPlainString());
        Object amount = model.getFieldAllDataMap().get(F_HOLD_AMOUNT);
        Object cost = model.getFieldAllDataMap().get(F_COST_PRICE);
        if (amount != null) {
            BigDecimal qty = new BigDecimal(String.valueOf(amount));
            // Example: price 10.5, holding 200 and cost 9.8 give a value of 2100.00 and a profit
            // of 2100 - 1960 = 140.00. Profit is taken from the unrounded value, and both results
            // are rounded HALF_UP to 2 places.
            BigDecimal value = price.multiply(qty);
            model.getFieldAllDataMap().put(F_MARKET_VALUE, value.setScale(2, RoundingMode.HALF_UP).toPlainString());
            if (cost != null) {
                BigDecimal profit = value.subtract(new BigDecimal(String.valueOf(cost)).multiply(qty));
                model.getFieldAllDataMap().put(F_PROFIT, profit.setScale(2, RoundingMode.HALF_UP).toPlainString());
            }
        }
        // The columns are rebuilt from the field map, so the new values appear only after this
        // call.
        DecodeHoldStockUtil.fillColumns(model, model.getConfigBean());
    }
}
