package com.torrelia.framwork.utiles;

import android.content.Context;

/** Screen helpers of the framework; the status-bar height comes from {@link StatusBarUtil}. */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }
}
