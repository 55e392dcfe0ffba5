/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshHeader (com.scwang.smartrefresh, not served by any registry): the
 * view shown above the content while it is pulled and refreshed.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    /**
     * The library passes RefreshState values instead of ints.
     */
    int STATE_PULL = 0, STATE_RELEASE = 1, STATE_REFRESHING = 2;

    View getView();

    /** STATE_PULL: pulled less than the refresh distance; STATE_RELEASE: letting go refreshes; STATE_REFRESHING */
    void onStateChanged(int state);
}
