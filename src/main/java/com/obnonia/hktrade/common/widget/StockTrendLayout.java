/*
 * A FrameLayout that stacks an inner drawing view under a centered loading label. The setters
 * store trend data or stock info in the outer fields and call invalidate, and the inner view reads
 * those fields on each onDraw, so the last value set is the one drawn. showLoading drops the data
 * but keeps the stock info, and clear drops both. The loading label hides once data arrives or on
 * clear.
 */
package com.obnonia.hktrade.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.router.hqimpl.TrendData;
import com.gallenor.base.utils.NumConverter;
import com.gallenor.hktrade.R;

/**
 * 分时图: 按给定的分时数据画价格折线, 昨收为中线 (上下按偏离昨收的最大幅度对称); 左上角为名称与最新价.
 * showLoading 显示"加载中", clear 清空
 */
public class StockTrendLayout extends FrameLayout {
    private final TrendView trendView;
    private final TextView tvLoading;
    private TrendData trendData;
    private StockInfo stockInfo;

    public StockTrendLayout(Context context) {
        this(context, null);
    }

    public StockTrendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        trendView = new TrendView(context);
        addView(trendView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tvLoading = new TextView(context);
        tvLoading.setText("加载中...");
        tvLoading.setTextColor(getResources().getColor(R.color.color_second_main_text));
        tvLoading.setVisibility(GONE);
        addView(tvLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showLoading() {
        trendData = null;
        tvLoading.setVisibility(VISIBLE);
        trendView.invalidate();
    }

    public void clear() {
        trendData = null;
        stockInfo = null;
        tvLoading.setVisibility(GONE);
        trendView.invalidate();
    }

    public void setTrendData(TrendData trendData) {
        this.trendData = trendData;
        tvLoading.setVisibility(GONE);
        trendView.invalidate();
    }

    public void setStockInfo(StockInfo stockInfo) {
        this.stockInfo = stockInfo;
        trendView.invalidate();
    }

    private class TrendView extends View {
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint basePaint = new Paint();
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TrendView(Context context) {
            super(context);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(2);
            linePaint.setColor(getResources().getColor(R.color.color_trend_line));
            basePaint.setColor(getResources().getColor(R.color.color_trend_base));
            textPaint.setColor(getResources().getColor(R.color.color_main_text));
            textPaint.setTextSize(24);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            TrendData data = trendData;
            // Null or empty data draws nothing, so only the loading label, if shown, remains
            // visible.
            if (data == null || data.prices.length == 0) {
                return;
            }
            int w = getWidth();
            int h = getHeight();
            // A zero previous close falls back to the first price for the center line.
            long base = data.preClose != 0 ? data.preClose : data.prices[0];
            // Starting at 1 keeps the division below from dividing by zero when every price equals
            // the base.
            long range = 1;
            for (long price : data.prices) {
                range = Math.max(range, Math.abs(price - base));
            }
            float mid = h / 2f;
            canvas.drawLine(0, mid, w, mid, basePaint);
            Path path = new Path();
            int n = data.prices.length;
            for (int i = 0; i < n; i++) {
                // A single point is placed at x 0, which avoids dividing by n - 1 = 0.
                float x = n == 1 ? 0 : (float) i * w / (n - 1);
                // Example: height 200 gives mid 100. Base 1000 with prices 1000, 1020 and 990
                // gives range 20, so y is 100, 0 and 150; with width 300, x is 0, 150 and 300.
                float y = mid - (float) (data.prices[i] - base) / range * mid;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, linePaint);
            StockInfo info = stockInfo;
            // The label shows the last price with at most 3 decimals, with the stock name in front
            // when it is known.
            String label = NumConverter.toDecimalString(data.prices[n - 1], data.priceDecimals, Math.min(data.priceDecimals, 3));
            if (info != null && info.name != null) {
                label = info.name + " " + label;
            }
            // Using the text size as the baseline puts the text just inside the top edge, at x 8.
            canvas.drawText(label, 8, textPaint.getTextSize(), textPaint);
        }
    }
}
