// Stand-in for TwinklingRefreshLayout's RefreshListenerAdapter (library not served here): the listener of a
// TwinklingRefreshLayout, with no-op defaults so a caller overrides only what it needs. Written from this app's
// callers only.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
        // default: no refresh action
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
        // default: no load-more action
    }
}
