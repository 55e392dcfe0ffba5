/*
 * Concrete ten-level ladder. It adapts two data sources to the base class: quote snapshots, whose
 * bid and ask price and volume arrays are scaled by their decimal count, and trade-server contract
 * data, which has either text levels or five numeric levels. Row taps are forwarded to an optional
 * listener.
 */
package com.obnonia.hktrade.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.gallenor.base.bean.StockInfo;
import com.obnonia.hktrade.trade.bean.TradeStockBean;

/**
 * 十档买卖盘: 行情 (StockInfo)、交易服务器的合约行情 (TradeStockBean) 或点击报价的快照; 点一档把其价格交给监听
 */
public class BuySellTenView extends BuySellLevelsView {
    private TenViewItemClickListener tenViewItemClickListener;

    public interface TenViewItemClickListener {
        void onItemClick(String price);
    }

    public BuySellTenView(Context context) {
        this(context, null);
    }

    public BuySellTenView(Context context, AttributeSet attrs) {
        super(context, attrs, 10);
    }

    public void setTenViewItemClickListener(TenViewItemClickListener tenViewItemClickListener) {
        this.tenViewItemClickListener = tenViewItemClickListener;
    }

    public void setData(StockInfo stockInfo) {
        showLevels(stockInfo.bidPrices, stockInfo.bidVolumes, stockInfo.askPrices, stockInfo.askVolumes,
                stockInfo.priceDecimals, displayDecimals(stockInfo.priceDecimals));
    }

    /**
     * 交易服务器的档位: 有十档文字时用之, 否则用五档价格 (放大 10^priceTimes)
     */
    public void setData(TradeStockBean stock) {
        // The text levels are used when either side is present; a missing side then shows
        // placeholders, and this mode never shows volumes.
        if (stock.tenBuyprice != null || stock.tenSellprice != null) {
            showLevels(stock.tenBuyprice, stock.tenSellprice);
        } else {
            // Only five prices exist here, so levels 6 to 10 stay blank; volumes also stay blank
            // because no volume arrays are passed.
            showLevels(stock.buy5, null, stock.sell5, null, stock.priceTimes, displayDecimals(stock.priceTimes));
        }
    }

    /** 点击报价得到的十档快照 */
    public void setQuoteData(StockInfo stockInfo) {
        setData(stockInfo);
    }

    @Override
    protected void onLevelClick(String price) {
        if (tenViewItemClickListener != null) {
            tenViewItemClickListener.onItemClick(price);
        }
    }
}
