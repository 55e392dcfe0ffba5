/*
 * A vertical LinearLayout that hides or shows its header child at once, with no scrolling or
 * animation, and tells a listener the new state.
 */
package com.obnonia.hktrade.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.gallenor.hktrade.R;

/**
 * 可收起的头部: 子控件 R.id.id_topview 为头部 (如分时图), 收起后其下的内容吸顶.
 * setStickNavAndScrollToNav 收起, expandHeader 展开; 状态变化告诉 onStickStateChangeListener
 */
public class StickyNavLayout extends LinearLayout {
    private View topView;
    private onStickStateChangeListener stickStateChangeListener;

    public interface onStickStateChangeListener {
        /** @param isTopHidden 头部已收起 */
        void isStick(boolean isTopHidden);

        /** @param percent 头部收起的比例, 0 展开, 1 收起 */
        void scrollPercent(float percent);
    }

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The header is looked up once inflation is done. Before that, or when there is no such
        // child, setTopHidden only notifies the listener.
        topView = findViewById(R.id.id_topview);
    }

    public void setOnStickStateChangeListener(onStickStateChangeListener listener) {
        this.stickStateChangeListener = listener;
    }

    /** 收起头部, 内容吸顶 */
    public void setStickNavAndScrollToNav() {
        setTopHidden(true);
    }

    /** 展开头部 */
    public void expandHeader() {
        setTopHidden(false);
    }

    private void setTopHidden(boolean hidden) {
        if (topView != null) {
            // GONE takes the header out of the layout, so the content below moves up to the top.
            topView.setVisibility(hidden ? GONE : VISIBLE);
        }
        if (stickStateChangeListener != null) {
            // The percent jumps straight to 0 or 1 and is sent before isStick.
            stickStateChangeListener.scrollPercent(hidden ? 1f : 0f);
            stickStateChangeListener.isStick(hidden);
        }
    }
}
