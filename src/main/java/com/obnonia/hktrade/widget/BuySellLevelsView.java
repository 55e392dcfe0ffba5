/*
 * Abstract order-book ladder that builds its rows in code for a number of levels chosen by the
 * subclass. The constructor creates one row per level on each side and keeps the price and volume
 * cells in parallel arrays indexed by level, so index 0 is level 1 on both sides. Subclasses fill
 * the ladder through one of the two showLevels overloads and receive row taps through
 * onLevelClick. clear resets every cell to the placeholder.
 */
package com.obnonia.hktrade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallenor.base.utils.NumConverter;
import com.gallenor.hktrade.R;

/**
 * 买卖盘档位: 上为卖盘 (卖N..卖1), 下为买盘 (买1..买N), 每行档位名、价格、数量; 无数据显示 "--".
 * 点有价格的一行时交给 onLevelClick (BuySellTenView、BuySellFiveView 转给各自的监听)
 */
public abstract class BuySellLevelsView extends LinearLayout {
    private static final String EMPTY = "--";
    private final int levels;
    /**
     * These arrays are indexed by level minus one and filled by addRow during construction.
     */
    private final TextView[] sellPrices;
    private final TextView[] sellVolumes;
    private final TextView[] buyPrices;
    private final TextView[] buyVolumes;

    protected BuySellLevelsView(Context context, AttributeSet attrs, int levels) {
        super(context, attrs);
        this.levels = levels;
        setOrientation(VERTICAL);
        sellPrices = new TextView[levels];
        sellVolumes = new TextView[levels];
        buyPrices = new TextView[levels];
        buyVolumes = new TextView[levels];
        // The sell side is added first and counts down, so with 10 levels the rows read 卖10 at the
        // top down to 卖1, followed by 买1 through 买10.
        for (int i = levels - 1; i >= 0; i--) {
            addRow("卖" + (i + 1), sellPrices, sellVolumes, i, R.color.qlColorDown);
        }
        for (int i = 0; i < levels; i++) {
            addRow("买" + (i + 1), buyPrices, buyVolumes, i, R.color.qlColorUp);
        }
        clear();
    }

    private void addRow(String name, TextView[] prices, TextView[] volumes, int index, int color) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setPadding(0, 4, 0, 4);
        row.addView(cell(name, Gravity.LEFT, R.color.color_second_main_text));
        prices[index] = cell(EMPTY, Gravity.CENTER, color);
        volumes[index] = cell(EMPTY, Gravity.RIGHT, R.color.color_main_text);
        row.addView(prices[index]);
        row.addView(volumes[index]);
        // The click reads the cell text at tap time, so the subclass gets whatever is currently
        // displayed; rows showing the placeholder are ignored.
        final TextView price = prices[index];
        row.setOnClickListener(v -> {
            String text = price.getText().toString();
            if (!EMPTY.equals(text)) {
                onLevelClick(text);
            }
        });
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Every cell has zero width and weight 1, so the name, price and volume split a row into equal
     * thirds.
     */
    private TextView cell(String text, int gravity, int color) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(gravity);
        tv.setTextSize(12);
        tv.setSingleLine(true);
        tv.setTextColor(getResources().getColor(color));
        tv.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }

    protected abstract void onLevelClick(String price);

    public void clear() {
        for (int i = 0; i < levels; i++) {
            sellPrices[i].setText(EMPTY);
            sellVolumes[i].setText(EMPTY);
            buyPrices[i].setText(EMPTY);
            buyVolumes[i].setText(EMPTY);
        }
    }

    /**
     * 价格为放大 10^scale 的整数, 显示 decimals 位小数; 价格为 0 (该档无挂单) 显示 "--". 数组可为 null 或比档数短
     */
    protected void showLevels(long[] buyPrice, long[] buyVolume, long[] sellPrice, long[] sellVolume, int scale, int decimals) {
        // Missing or short arrays are handled level by level, so a five-entry array on a ten-level
        // view fills five rows and blanks the rest.
        for (int i = 0; i < levels; i++) {
            buyPrices[i].setText(price(buyPrice, i, scale, decimals));
            // A volume is shown only where the same level has a nonzero price, so a level without
            // a price never shows a volume.
            buyVolumes[i].setText(volume(buyVolume, i, buyPrice));
            sellPrices[i].setText(price(sellPrice, i, scale, decimals));
            sellVolumes[i].setText(volume(sellVolume, i, sellPrice));
        }
    }

    /** 价格已是文字 (交易服务器给的档位), 没有数量 */
    protected void showLevels(String[] buyPrice, String[] sellPrice) {
        for (int i = 0; i < levels; i++) {
            buyPrices[i].setText(text(buyPrice, i));
            buyVolumes[i].setText(EMPTY);
            sellPrices[i].setText(text(sellPrice, i));
            sellVolumes[i].setText(EMPTY);
        }
    }

    /** 显示的小数位: 港股 3 位, 美股 4 位; 放大更多的 (如暗盘 10^9) 显示 3 位 */
    protected static int displayDecimals(int scale) {
        // Scales up to 4 pass through unchanged; for example, scale 3 shows 3 decimals, and scale
        // 9 is capped at 3.
        return scale > 4 ? 3 : scale;
    }

    private static String price(long[] prices, int i, int scale, int decimals) {
        if (prices == null || i >= prices.length || prices[i] == 0) {
            return EMPTY;
        }
        return NumConverter.toDecimalString(prices[i], scale, decimals);
    }

    private static String volume(long[] volumes, int i, long[] prices) {
        if (volumes == null || i >= volumes.length || prices == null || i >= prices.length || prices[i] == 0) {
            return EMPTY;
        }
        long v = volumes[i];
        // Dividing by 1,000,000 and then placing two decimals gives units of 亿. For example,
        // 250,000,000 becomes 250, shown as 2.50亿. The integer division truncates, so 123,456,789
        // becomes 123, shown as 1.23亿.
        if (v >= 100000000L) {
            return NumConverter.toDecimalString(v / 1000000L, 2, 2) + "亿";
        }
        if (v >= 10000L) {
            // The same idea applies to 万: 12,345 / 100 = 123, shown as 1.23万. Below 10,000 the raw
            // count is printed.
            return NumConverter.toDecimalString(v / 100L, 2, 2) + "万";
        }
        return String.valueOf(v);
    }

    private static String text(String[] values, int i) {
        // Null or empty strings are treated like a zero price and show the placeholder.
        if (values == null || i >= values.length || values[i] == null || values[i].isEmpty()) {
            return EMPTY;
        }
        return values[i];
    }
}
