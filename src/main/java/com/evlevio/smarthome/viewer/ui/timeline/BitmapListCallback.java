/*
 * Shows a loaded bitmap list on a time line face item: the first bitmap goes into the item's first
 * face view, and any further bitmaps go to its time line view; a failed load does nothing.
 */
package com.evlevio.smarthome.viewer.ui.timeline;

import android.graphics.Bitmap;

import com.evlevio.smarthome.viewer.business.impl.NativeInternal;

import java.util.List;

class BitmapListCallback implements NativeInternal.BitmapListListener {
    final LocalImageCallback callback;

    @Override
    public void onBitmapsLoaded(List<Bitmap> bitmaps) {
        if (bitmaps!=null && bitmaps.size()!=0) {
            callback.picItem.faceViews.get(0).setImageBitmap(bitmaps.get(0));
            // A single bitmap ends here, since addFaceBitmaps only places bitmaps from index 1 on.
            if (bitmaps.size()==1) {
                return;
            }
            callback.timeLineView.addFaceBitmaps(callback.picItem, bitmaps);
        }
    }

    @Override
    public void onLoadFailed() {

    }

    BitmapListCallback(LocalImageCallback localImageCallback) {
        callback = localImageCallback;
    }
}
