/*
 * Builds StockItemData for scaled integer quote values: a trend flag, a color taken from that
 * flag, and display text from NumConverter.
 */
package com.obnonia.hktrade.common.utils;

import android.content.Context;

import cn.feng.skin.manager.loader.SkinManager;

import com.gallenor.base.bean.StockItemData;
import com.gallenor.base.utils.NumConverter;
import com.gallenor.hktrade.R;

/**
 * 行情价格(放大 10^scale 倍的整数)的显示: 文字、涨跌颜色与方向
 */
public class StockUtils {
    /**
     * 涨跌方向: 涨、平、跌
     */
    public static final int TREND_UP = 0;
    public static final int TREND_FLAT = -1;
    public static final int TREND_DOWN = -2;

    /**
     * 现价, 与昨收比较定颜色和方向; 没有现价时为 "--"
     */
    public static StockItemData getPriceItem(Context context, long now, long preClose, int scale, int decimals) {
        StockItemData item = new StockItemData();
        // A zero price or a zero previous close counts as no data and is flat. For example, now
        // 1050 and preClose 1000 give a diff of 50, so the item gets TREND_UP and the up color.
        item.trend = now == 0 || preClose == 0 ? TREND_FLAT : trendOf(now - preClose);
        item.color = colorOf(context, item.trend);
        item.text = now == 0 ? "--" : NumConverter.toDecimalString(now, scale, decimals);
        return item;
    }

    /**
     * 一个有正负的值(涨跌、涨跌幅), signed 时正数带 "+"
     */
    public static StockItemData getValueItem(Context context, long value, int scale, int decimals, boolean signed) {
        StockItemData item = new StockItemData();
        item.trend = trendOf(value);
        item.color = colorOf(context, item.trend);
        // Only a positive value with signed set gets "+"; zero and negative values are shown as
        // NumConverter formats them.
        item.text = (signed && value > 0 ? "+" : "") + NumConverter.toDecimalString(value, scale, decimals);
        return item;
    }

    private static int trendOf(long diff) {
        return diff > 0 ? TREND_UP : diff < 0 ? TREND_DOWN : TREND_FLAT;
    }

    /**
     * Up and down use fixed resource colors, while flat follows the current skin's main text
     * color.
     */
    private static int colorOf(Context context, int trend) {
        if (trend == TREND_UP) {
            return context.getResources().getColor(R.color.qlColorUp);
        } else if (trend == TREND_DOWN) {
            return context.getResources().getColor(R.color.qlColorDown);
        }
        return SkinManager.getInstance().getColor(R.color.color_main_text);
    }
}
