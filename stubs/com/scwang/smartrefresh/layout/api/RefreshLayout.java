// Small stand-in for SmartRefreshLayout's RefreshLayout interface (com.scwang.smartrefresh.layout),
// written for this app: what the listeners receive, to end a refresh or a load.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore(boolean success);

    /** Ends the load and turns load-more off until the next refresh. */
    RefreshLayout finishLoadMoreWithNoMoreData();
}
