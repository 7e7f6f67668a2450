/** Stand-in for SmartRefreshLayout 1.x's RefreshLayout (not served here): what the app's refresh listeners call. */
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

public interface RefreshLayout {
    /** The layout itself, for posting work on its thread. */
    ViewGroup getLayout();

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
