/*
 * Four-row label and value panel built in code, showing a quote's price, change percentage,
 * previous close and close. setData fills all rows from one quote object, converting the scaled
 * long prices for display. The change row is derived from the price and the previous close.
 */
package com.obnonia.hktrade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallenor.base.utils.NumConverter;
import com.gallenor.hktrade.R;
import com.obnonia.hktrade.trade.bean.HttpHqResponse;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 暗盘盘口: 暗盘价、涨跌幅 (对昨收)、昨收、收盘价; 行情接口的价格放大 10^9, 显示 3 位小数, 为 0 时显示 "--"
 */
public class AnPanPlateView extends LinearLayout {
    private static final int SCALE = 9;
    private final TextView tvPrice;
    private final TextView tvChange;
    private final TextView tvPrevClose;
    private final TextView tvClose;

    public AnPanPlateView(Context context) {
        this(context, null);
    }

    public AnPanPlateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tvPrice = addRow("暗盘价");
        tvChange = addRow("涨跌幅");
        tvPrevClose = addRow("昨收");
        tvClose = addRow("收盘价");
    }

    /**
     * Each row is a weighted title that fills the width plus a wrap-content value on the right;
     * the returned value view is the one setData writes into.
     */
    private TextView addRow(String name) {
        LinearLayout row = new LinearLayout(getContext());
        row.setPadding(0, 4, 0, 4);
        TextView title = new TextView(getContext());
        title.setText(name);
        title.setTextSize(12);
        title.setTextColor(getResources().getColor(R.color.color_second_main_text));
        row.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView value = new TextView(getContext());
        value.setTextSize(12);
        value.setTextColor(getResources().getColor(R.color.color_main_text));
        row.addView(value, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return value;
    }

    public void setData(HttpHqResponse.Data data) {
        tvPrice.setText(price(data.getPrice()));
        tvPrevClose.setText(price(data.getPrevClosePrice()));
        tvClose.setText(price(data.getClosePrice()));
        // A zero on either side leaves nothing to compare, and this check also keeps the division
        // below from dividing by zero.
        if (data.getPrice() == 0 || data.getPrevClosePrice() == 0) {
            tvChange.setText("--");
            tvChange.setTextColor(getResources().getColor(R.color.color_main_text));
        } else {
            long change = data.getPrice() - data.getPrevClosePrice();
            // The percentage is rounded half-up to two places. For example, a price of
            // 1_100_000_000 and a previous close of 1_000_000_000 give a change of 100_000_000;
            // times 100 and divided by the close, that is 10.00. The multiplication happens in
            // long before the value becomes a BigDecimal.
            BigDecimal rate = BigDecimal.valueOf(change * 100).divide(BigDecimal.valueOf(data.getPrevClosePrice()), 2, RoundingMode.HALF_UP);
            // Only rises get an explicit plus sign; a fall already carries the minus sign from the
            // BigDecimal, and zero shows 0.00% in the neutral color.
            tvChange.setText((change > 0 ? "+" : "") + rate.toPlainString() + "%");
            tvChange.setTextColor(getResources().getColor(change > 0 ? R.color.qlColorUp
                    : change < 0 ? R.color.qlColorDown : R.color.color_main_text));
        }
    }

    private static String price(long value) {
        return value == 0 ? "--" : NumConverter.toDecimalString(value, SCALE, 3);
    }
}
