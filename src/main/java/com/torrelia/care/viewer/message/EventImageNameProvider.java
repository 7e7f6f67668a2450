package com.torrelia.care.viewer.message;

import android.content.Context;
import android.text.TextUtils;

import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.ImageBean;
import com.evlevio.smarthome.viewer.callback.IImageListCallback;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.bean.Device;
import com.torrelia.framwork.eventBus.bean.EventMessage;
import com.torrelia.framwork.manager.CloudEventManager;
import com.torrelia.framwork.manager.CloudImageManager;
import com.torrelia.framwork.manager.DeviceManager;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Map;

/**
 * The cloud event list's source of image names: the name of the picture a device took at an
 * event's time, from the image lists CloudImageManager has fetched. The message tab also reads
 * its cloud events and event days here; those queries are CloudEventManager's (it posts 1014 when
 * the days are in and 1015 or 1041 when the events are).
 */
public class EventImageNameProvider {
    private static volatile EventImageNameProvider instance;

    public static EventImageNameProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (EventImageNameProvider.class) {
                if (instance == null) {
                    instance = new EventImageNameProvider();
                }
            }
        }
        return instance;
    }

    /** Made when the SDK starts, so the provider is ready before the first event arrives. */
    public static void init(Context context) {
        getInstance(context);
    }

    /**
     * Records the date up to which the device's events of this type (EventType.ALL for every
     * type) have been read.
     */
    public void updateReadTime(String deviceId, int eventType, String date) {
        com.torrelia.framwork.utiles.EasySP.getInstance(com.torrelia.framwork.base.BaseApplication.getInstance())
                .putString("event_read_time" + deviceId + "_" + eventType, date);
    }

    /** The image name taken within five seconds of the time, or "" when none is known. */
    public String getImageName(String deviceId, String time) {
        return CloudImageManager.Companion.getInstance().findImageName(deviceId, time);
    }

    /** The events the last queryEventList found; the live list. */
    public List<EventBean> getEventList() {
        return CloudEventManager.getInstance(BaseApplication.getInstance()).getEventList();
    }

    /** Each device's days with cloud events ("yyyy-MM-dd"), by device id; the live map. */
    public Map<String, List<String>> getDeviceCalendarMap() {
        return CloudEventManager.getInstance(BaseApplication.getInstance()).getCalendarMap();
    }

    /**
     * Asks the cloud for the events of a day: of one device, or of every device for an empty id;
     * of one event type, or of all for EventType.ALL.
     */
    public void queryEventList(String deviceId, int eventType, String day) {
        CloudEventManager.getInstance(BaseApplication.getInstance()).queryEvents(deviceId, eventType, day);
    }

    /**
     * Fetches the pictures of a day, of one device or of every device for an empty id, so that
     * getImageName finds their names; posts 1072 after each device's answer, then tells callback
     * (may be null).
     */
    public void queryImageList(String deviceId, String day, IImageListCallback callback) {
        if (!TextUtils.isEmpty(deviceId)) {
            fetchImageList(deviceId, day, callback);
            return;
        }
        for (Object device : DeviceManager.getInstance().getDeviceList().toArray()) {
            fetchImageList(((Device) device).getDeviceId(), day, callback);
        }
    }

    private void fetchImageList(String deviceId, String day, IImageListCallback callback) {
        CloudImageManager.Companion.getInstance().fetchImageList(deviceId, day, new IImageListCallback() {
            @Override
            public void onSuccess(List<ImageBean> imageList) {
                EventBus.getDefault().post(new EventMessage<Object>(1072));
                if (callback != null) {
                    callback.onSuccess(imageList);
                }
            }

            @Override
            public void onError(int errorCode) {
                EventBus.getDefault().post(new EventMessage<Object>(1072));
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }
}
