/*
 * Lays out titles as equal-width tabs and draws an underline under the current one. setTitles
 * rebuilds the tabs and selects the first. Clicks only report the index to the listener, so the
 * caller must call setSelected or setScrollOffset to move the highlight and the line. position and
 * offset are shared by those calls and read in onDraw.
 */
package com.obnonia.hktrade.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 子页面标题指示器: 等分的标题, 选中标题高亮, 下划线随页面滚动
 */
public class TradeSubIndicator extends LinearLayout {
    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_SELECTED = 0xFF1E5BC6;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Paint linePaint = new Paint();
    private OnItemClickListener listener;
    private int position;
    private float offset;

    public TradeSubIndicator(Context context) {
        this(context, null);
    }

    public TradeSubIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default; without this the underline is never drawn.
        setWillNotDraw(false);
        linePaint.setColor(COLOR_SELECTED);
    }

    public void setTitles(String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(15);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(index);
                    }
                }
            });
            // Zero width with weight 1 splits the row evenly among all titles.
            addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setSelected(0);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Title colors are left as they are here; only setSelected recolors them.
     */
    public void setScrollOffset(int position, float offset) {
        this.position = position;
        this.offset = offset;
        invalidate();
    }

    public void setSelected(int position) {
        this.position = position;
        this.offset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        float width = (float) getWidth() / getChildCount();
        // Example: a width of 300 with three titles gives 100 per tab. Position 1 with offset 0.5
        // puts left at 150, so the line spans 175 to 225, half a tab wide and 2dp tall at the
        // bottom.
        float left = (position + offset) * width;
        float lineHeight = getResources().getDisplayMetrics().density * 2;
        canvas.drawRect(left + width / 4, getHeight() - lineHeight, left + width * 3 / 4, getHeight(), linePaint);
    }
}
