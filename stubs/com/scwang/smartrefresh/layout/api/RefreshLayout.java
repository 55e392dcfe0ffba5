/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout (com.scwang.smartrefresh, not served by any registry):
 * a layout that the user pulls down to refresh its content. Called members only.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Ends the refresh that the pull started: the header goes away. */
    RefreshLayout finishRefresh();
}
