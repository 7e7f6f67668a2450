package com.evlevio.smarthome.viewer.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.callback.IImageCloudCallback;
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows device pictures in image views: cloud event snapshots, cloud face images and event
 * snapshots stored on the device. Each picture is fetched through the SDK's image API and then
 * handed to Glide, with the placeholder shown until it arrives and kept when it cannot be had.
 */
public final class GlideImageManager {
    private static final String TAG = "GlideImageManager";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The latest request made for each view. Views in lists are reused, so a picture that arrives
     * for an older request is dropped instead of landing on the wrong row.
     */
    private final Map<ImageView, String> latestRequests = new WeakHashMap<>();

    private GlideImageManager() {
    }

    private static final class Holder {
        private static final GlideImageManager INSTANCE = new GlideImageManager();
    }

    public static GlideImageManager getInstance() {
        return Holder.INSTANCE;
    }

    public void requestCloudEventImage(Context context, String deviceId, String imageName, String eventTime,
                                       ImageView imageView, int placeholderRes) {
        requestCloudEventImage(context, deviceId, imageName, eventTime, imageView, placeholderRes, null);
    }

    /**
     * Loads the first picture of a cloud event. The image name comes from the cloud image list;
     * the event time lets the cloud find the picture when the name is not known.
     */
    public void requestCloudEventImage(final Context context, String deviceId, String imageName, String eventTime,
                                       final ImageView imageView, final int placeholderRes,
                                       @Nullable final IGlideImageLoadCallback callback) {
        final String key = start(context, imageView, placeholderRes, "cloud/" + deviceId + "/" + imageName + "/" + eventTime);
        if (key == null) {
            notifyFailed(callback);
            return;
        }
        ZJViewerSdk.getInstance().newImageInstance(deviceId).downloadCloudImage(imageName, eventTime, new IImageCloudCallback() {
            @Override
            public void onSuccess(final List<Bitmap> imageList) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (imageList == null || imageList.isEmpty()) {
                            notifyFailed(callback);
                            return;
                        }
                        show(context, imageView, key, imageList.get(0), placeholderRes, callback);
                    }
                });
            }

            @Override
            public void onError(int errorCode) {
                ZJLog.e(TAG, "requestCloudEventImage " + key + " error:" + errorCode);
                postFailed(callback);
            }
        });
    }

    /**
     * Loads a face picture kept in the cloud by its face file id.
     */
    public void requestCloudFaceImage(Context context, String deviceId, String faceFileId,
                                      ImageView imageView, int placeholderRes) {
        final String key = start(context, imageView, placeholderRes, "face/" + deviceId + "/" + faceFileId);
        // A face without a file id has no picture; the placeholder stays.
        if (key == null || TextUtils.isEmpty(faceFileId)) {
            return;
        }
        ZJViewerSdk.getInstance().newImageInstance(deviceId)
                .downloadImageByFileId(faceFileId, new LocalFileLoader(context, imageView, key, placeholderRes));
    }

    /**
     * Loads an event snapshot from the device's own storage. eid is the snapshot's image name, or
     * the event's local eid for old devices.
     */
    public void requestRecordEventImage(Context context, String deviceId, String eid,
                                        ImageView imageView, int placeholderRes) {
        final String key = start(context, imageView, placeholderRes, "record/" + deviceId + "/" + eid);
        if (key == null || TextUtils.isEmpty(eid)) {
            return;
        }
        ZJViewerSdk.getInstance().newImageInstance(deviceId)
                .downloadLocalImage(eid, new LocalFileLoader(context, imageView, key, placeholderRes));
    }

    /**
     * Shows the placeholder and records the request for the view. Returns null when the view or
     * its screen is gone, in which case nothing is requested.
     */
    private String start(Context context, ImageView imageView, int placeholderRes, String key) {
        if (imageView == null || !isAlive(context) || !isAlive(imageView.getContext())) {
            return null;
        }
        // Cancels a Glide load still running for the view's previous row.
        Glide.with(imageView).clear(imageView);
        imageView.setImageResource(placeholderRes);
        latestRequests.put(imageView, key);
        return key;
    }

    /**
     * model is the downloaded Bitmap or File. Nothing is shown when the view has been given
     * another request meanwhile or its screen is gone.
     */
    private void show(Context context, ImageView imageView, String key, Object model,
                      int placeholderRes, @Nullable final IGlideImageLoadCallback callback) {
        if (!key.equals(latestRequests.get(imageView)) || !isAlive(context) || !isAlive(imageView.getContext())) {
            return;
        }
        Glide.with(imageView).load(model)
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        notifyFailed(callback);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onSuccess(resource);
                        }
                        return false;
                    }
                })
                .into(imageView);
    }

    private static boolean isAlive(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    private void postFailed(@Nullable final IGlideImageLoadCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyFailed(callback);
            }
        });
    }

    private static void notifyFailed(@Nullable IGlideImageLoadCallback callback) {
        if (callback != null) {
            callback.onFailed();
        }
    }

    /**
     * Shows the file the SDK downloaded to local storage.
     */
    private final class LocalFileLoader implements IImageLocalCallback {
        private final Context context;
        private final ImageView imageView;
        private final String key;
        private final int placeholderRes;

        LocalFileLoader(Context context, ImageView imageView, String key, int placeholderRes) {
            this.context = context;
            this.imageView = imageView;
            this.key = key;
            this.placeholderRes = placeholderRes;
        }

        @Override
        public void onSuccess(final String localPath) {
            if (TextUtils.isEmpty(localPath)) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(context, imageView, key, new File(localPath), placeholderRes, null);
                }
            });
        }

        @Override
        public void onError(int errorCode) {
            ZJLog.e(TAG, "load " + key + " error:" + errorCode);
        }
    }
}
