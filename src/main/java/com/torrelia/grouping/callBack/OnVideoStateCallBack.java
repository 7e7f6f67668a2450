package com.torrelia.grouping.callBack;

/**
 * Tap report of a grouped-video render view ({@link com.torrelia.grouping.view.ChildHMMediaRenderView}):
 * called on ACTION_UP with the id of the tapped view.
 */
public interface OnVideoStateCallBack {
    void onVideoClick(int viewId);
}
