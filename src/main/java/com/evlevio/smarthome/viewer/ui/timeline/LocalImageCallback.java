package com.evlevio.smarthome.viewer.ui.timeline;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback;
import com.evlevio.smarthome.viewer.util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the local face snapshot downloaded for one face item of the timeline. The file is
 * decoded off the UI thread, and the bitmaps go to a BitmapListCallback on the UI thread, which
 * puts them into the item's face views.
 */
class LocalImageCallback implements IImageLocalCallback {
    private static final String TAG = "LocalImageCallback";

    final TimeLineView timeLineView;
    final TimeLineView.PicItem picItem;

    LocalImageCallback(TimeLineView timeLineView, TimeLineView.PicItem picItem) {
        this.timeLineView = timeLineView;
        this.picItem = picItem;
    }

    @Override
    public void onSuccess(final String localPath) {
        // No file means nothing to show; the placeholders stay.
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        final BitmapListCallback listener = new BitmapListCallback(this);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        ThreadPoolManager.Companion.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(localPath, timeLineView.facePicHeight);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            ZJLog.e(TAG, "decode failed:" + localPath);
                            listener.onLoadFailed();
                            return;
                        }
                        List<Bitmap> bitmaps = new ArrayList<>(1);
                        bitmaps.add(bitmap);
                        listener.onBitmapsLoaded(bitmaps);
                    }
                });
            }
        });
    }

    @Override
    public void onError(int errorCode) {
        ZJLog.e(TAG, "downloadLocalImage error:" + errorCode + ",time:" + picItem.createTime);
    }

    /**
     * Decodes the file at a size still sharp in a face view: the sample size halves the picture
     * while its shorter side stays at least twice the view size.
     */
    private static Bitmap decode(String path, int viewSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int shorter = Math.min(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (viewSize > 0 && shorter / (sampleSize * 2) >= viewSize * 2) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
