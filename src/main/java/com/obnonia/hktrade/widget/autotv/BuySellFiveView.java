/*
 * Five-level bid/ask view built on BuySellLevelsView. setData hands the StockInfo's price and
 * volume arrays to showLevels, and the price of a tapped level goes to an optional listener.
 */
package com.obnonia.hktrade.widget.autotv;

import android.content.Context;
import android.util.AttributeSet;

import com.gallenor.base.bean.StockInfo;
import com.obnonia.hktrade.widget.BuySellLevelsView;

/**
 * 五档买卖盘 (暗盘行情); 点一档把其价格交给监听
 */
public class BuySellFiveView extends BuySellLevelsView {
    private FiveViewItemClickListener fiveViewItemClickListener;

    public interface FiveViewItemClickListener {
        void onItemClick(String price);
    }

    public BuySellFiveView(Context context) {
        this(context, null);
    }

    public BuySellFiveView(Context context, AttributeSet attrs) {
        // 5 is the level count passed to the base view.
        super(context, attrs, 5);
    }

    public void setFiveViewItemClickListener(FiveViewItemClickListener fiveViewItemClickListener) {
        this.fiveViewItemClickListener = fiveViewItemClickListener;
    }

    public void setData(StockInfo stockInfo) {
        // stockInfo must not be null, since its arrays are read directly.
        showLevels(stockInfo.bidPrices, stockInfo.bidVolumes, stockInfo.askPrices, stockInfo.askVolumes,
                stockInfo.priceDecimals, displayDecimals(stockInfo.priceDecimals));
    }

    @Override
    protected void onLevelClick(String price) {
        if (fiveViewItemClickListener != null) {
            fiveViewItemClickListener.onItemClick(price);
        }
    }
}
