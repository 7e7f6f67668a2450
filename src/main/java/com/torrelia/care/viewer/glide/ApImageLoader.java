package com.torrelia.care.viewer.glide;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evlevio.smarthome.viewer.glide.GlideImageManager;

/**
 * Loads the snapshot of an event kept on the device itself (AP mode, or a device shown on its
 * own), by the event's local eid; the cloud eid stands in when the event has no local one.
 */
public class ApImageLoader {
    private static final ApImageLoader INSTANCE = new ApImageLoader();

    public static ApImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadEventImage(Context context, String deviceId, String localEid, String cloudEid,
                               ImageView imageView, int placeholderRes) {
        String eid = TextUtils.isEmpty(localEid) ? cloudEid : localEid;
        GlideImageManager.getInstance().requestRecordEventImage(context, deviceId, eid, imageView, placeholderRes);
    }

    public void loadLocalEventImage(Context context, String deviceId, String localEid, String cloudEid,
                                    ImageView imageView, int placeholderRes) {
        loadEventImage(context, deviceId, localEid, cloudEid, imageView, placeholderRes);
    }
}
