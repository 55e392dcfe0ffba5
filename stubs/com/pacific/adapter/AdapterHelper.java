/*
 * Stand-in for com.pacific.adapter.AdapterHelper (see Adapter): the row's views by id and the row's position.
 */
package com.pacific.adapter;

import android.view.View;

public class AdapterHelper {
    private final View itemView;
    private final int position;

    AdapterHelper(View itemView, int position) {
        this.itemView = itemView;
        this.position = position;
    }

    public <V extends View> V getView(int viewId) {
        return itemView.findViewById(viewId);
    }

    public int getPosition() {
        return position;
    }
}
