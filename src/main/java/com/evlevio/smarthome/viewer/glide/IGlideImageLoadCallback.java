package com.evlevio.smarthome.viewer.glide;

import android.graphics.drawable.Drawable;

/**
 * Result of an image load through Glide.
 */
public interface IGlideImageLoadCallback {
    void onSuccess(Drawable drawable);

    void onFailed();
}
