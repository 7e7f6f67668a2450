/*
 * Forwards video sharing to ToSharedUtils and the status-bar height lookup to StatusBarUtil,
 * adding no logic of its own.
 */
package com.torrelia.framwork.utiles;

import android.content.Context;

/** Small shared helpers used by the live-video screen. */
public final class CommonUtils {

    private CommonUtils() {
    }

    public static void shareVideo(Context context, String path) {
        ToSharedUtils.shareFile(context, path);
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }
}
