/*
 * Gives every RecyclerView item a gap of space pixels on its right and below, with none on the
 * left or top.
 */
package com.obnonia.hktrade.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间距: 每格右、下留 space 像素
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public GridItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // All items get the same offsets, including the last column and row; e.g. space 8 leaves 8
        // px between neighbours and 8 px after the final cells.
        outRect.set(0, 0, space, space);
    }
}
