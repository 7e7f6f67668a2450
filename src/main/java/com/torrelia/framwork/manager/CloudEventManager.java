/*
 * Gathers cloud-side camera events, event calendars and snapshot image names for the app's
 * devices, and broadcasts progress over EventBus. Each query method sends one asynchronous
 * viewer-SDK request per device and raises a pending counter. The callbacks append into the shared
 * eventList or calendarMap, then post a completion message when that counter falls to zero.
 * Incoming SDK notices update an unread count in preferences, rebroadcast a shared notify message,
 * refresh the image list and route single events to foreground or background hooks. Image replies
 * fill imageNameMap, which findImageName searches around an alarm time, and getInstance hands out
 * one shared instance.
 */
package com.torrelia.framwork.manager;

import android.content.Context;
import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.ImageBean;
import com.evlevio.smarthome.viewer.callback.IEventCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IEventListCallback;
import com.evlevio.smarthome.viewer.callback.IEventNoticeListener;
import com.evlevio.smarthome.viewer.callback.IEventNoticeListener1;
import com.evlevio.smarthome.viewer.callback.IImageListCallback;
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;
import com.evlevio.smarthome.viewer.constant.EventType;
import com.eightbitlab.rxbus.Bus;
import com.torrelia.carepro.tools.TimeUtils;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.bean.Device;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.eventBus.bean.EventMessage;
import app.device2.EventNotifyMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements both notice listener interfaces, so either onNewEventNotify form can be called back
 * once addDevice has registered it; its state lives in plain fields shared by the query methods
 * and their callbacks.
 */
public class CloudEventManager implements IEventNoticeListener, IEventNoticeListener1 {
    protected final String TAG = "CloudEventManager";
    /**
     * When true, EventListCallback keeps only events whose type shares a bit with queryType. It is
     * read when each reply arrives, not when the request was made, so starting a new query changes
     * how replies still in flight are filtered.
     */
    protected boolean filterByType;
    /**
     * Bitmask compared against each event type by bitwise AND; set only by the by-type query
     * paths.
     */
    protected int queryType;
    /**
     * Set by the all-device queries when at least one device passed the storage check, so the 1041
     * message is posted only when no request went out.
     */
    protected boolean anyRequested;
    /**
     * Shared instance created on the first getInstance call.
     */
    protected static CloudEventManager instance = null;
    /**
     * Maps a device id to the date strings its calendar request returned; cleared by
     * queryCalendars and filled by each successful reply.
     */
    protected Map<String, List<String>> calendarMap = new HashMap<>();
    /**
     * Merged, de-duplicated results of the current event query across devices; getEventList hands
     * out this same list, so readers see it grow and be cleared.
     */
    protected List<EventBean> eventList = new ArrayList();
    protected List<EventBean> cachedEvents = new ArrayList();
    /**
     * Calendar replies still outstanding; the callbacks post the sticky message whenever it
     * reaches zero and clamp it there.
     */
    protected int pendingCalendarRequests;
    /**
     * One message object is reused for every count notice, so each post carries the same reference
     * with its fields overwritten.
     */
    protected static EventNotifyMessage eventMessage = new EventNotifyMessage();
    /**
     * Key is the device id, an underscore and the image time text; value is the image name.
     * Entries are only added or overwritten here, never removed.
     */
    protected Map<String, String> imageNameMap = new HashMap<>();
    /**
     * Event-list replies still outstanding; single-device queries set it to 1, while all-device
     * queries add one per request.
     */
    protected int pendingEventRequests;
    /**
     * Set false when an event query finishes; while it is false, queryEvents discards the previous
     * results first.
     */
    private boolean isRefreshing = false;

    protected CloudEventManager() {
        super();
    }

    public CloudEventManager(Context context) {
        super();
    }

    /**
     * Per-device switch kept in the full_screen_alert preferences file; a device with no stored
     * value counts as enabled.
     */
    private boolean isFullScreenAlertEnabled(String deviceId) {
        return EasySP.init(
                BaseApplication.getInstance(),
                "full_screen_alert"
        ).getBoolean(deviceId, true);
    }

    /**
     * Hooks for a single event; they do nothing in this class, so the routing in onNewEventNotify
     * has an effect only where they are overridden.
     */
    protected void handleForegroundEvent(EventBean event) {
    }

    /**
     * Called only while the app is in the background, whatever the full-screen setting.
     */
    protected void handleBackgroundEvent(EventBean event) {
    }

    /**
     * Count notice: refreshes the device's image names from now on, adds the unread count to the
     * stored total, rebroadcasts, and fetches today's list when there is something new.
     */
    @Override
    public void onNewEventNotify(String did, int unreadCnt, String lastPicId) {
        // Goes through the shared instance, so it fills that instance's imageNameMap; with the
        // null callback, only the 1072 message reports completion.
        getInstance(BaseApplication.getInstance()).loadImageList(did, TimeUtils.currentTimestamp(), null);

        // Running total kept under deviceId + "Event": for example, a stored 3 and an unreadCnt of
        // 2 give 5, which is written back below.
        int lastCount = EasySP.init(BaseApplication.getInstance()).getInt(did + "Event", 0);
        int cnt = lastCount + unreadCnt;

        ZJLog.e(
                "CloudEventManager",
                "onNewEventNotify deviceId:" + did
                        + ",lastCount:" + lastCount
                        + ",newCount:" + cnt
        );

        EasySP.init(BaseApplication.getInstance()).putInt(did + "Event", cnt);
        // The shared static message is changed before posting, so a subscriber that kept the
        // previous object sees these new values.
        eventMessage.setDeviceId(did);
        eventMessage.setUnreadCount(unreadCnt);
        eventMessage.setLastPicId(lastPicId);

        // The same object goes to both EventBus and RxBus subscribers.
        EventBus.getDefault().post(eventMessage);
        Bus.INSTANCE.send(eventMessage);

        if (unreadCnt > 0) {
            fetchTodayEvents(did, unreadCnt);
        }
    }

    /**
     * Single-event notice: the event is tagged with its device and then sent to one of the two
     * hooks.
     */
    @Override
    public void onNewEventNotify(String did, final EventBean eventInfo) {
        new StringBuilder().append("deviceID = ").append(did);

        eventInfo.setDeviceId(did);
        // Foreground with the alert enabled goes to the foreground hook; foreground with it
        // disabled only logs; background goes to the background hook regardless of the setting.
        if (isFullScreenAlertEnabled(did) && BaseApplication.isForeground) {
            handleForegroundEvent(eventInfo);
            return;
        }

        ZJLog.e(
                "CloudEventManager",
                "full screen alert closed isForeground = " + BaseApplication.isForeground
        );

        if (!BaseApplication.isForeground) {
            handleBackgroundEvent(eventInfo);
        }
    }

    /**
     * Requests the cloud event list for today's date in yyyy-MM-dd form.
     */
    private void fetchTodayEvents(final String deviceId, int unreadCnt) {
        String currentDate = TimeUtils.formatDate("yyyy-MM-dd", new Date());

        ZJViewerSdk.getInstance()
                .newMessageInstance(deviceId)
                .getCloudEventList(currentDate, new IEventListCallback() {
                    public void onError(int arg0) {
                    }

                    public void onSuccess(List<EventBean> eventList) {
                        if (eventList == null || eventList.size() == 0) {
                            ZJLog.e("CloudEventManager", "get new event list null!");
                        } else {
                            // drop duplicate entries and tag the rest with the device
                            Iterator<EventBean> itor = eventList.iterator();
                            while (itor.hasNext()) {
                                EventBean tmp = itor.next();
                                // An item equal, by equals, to a later one is removed, so the last
                                // copy survives: [A, B, A] becomes [B, A].
                                if (eventList.indexOf(tmp) != eventList.lastIndexOf(tmp)) {
                                    itor.remove();
                                }

                                tmp.setDeviceId(deviceId);
                            }
                        }
                    }
                });
    }

    /** Every listed device's new-event notices reach this manager; the SDK keeps it once. */
    public void addDevice(Device device) {
        ZJViewerSdk.getInstance().registerEventNoticeListener(this);
    }

    /**
     * Asks for the dates that have cloud events for one device, starting as many days back as its
     * remaining storage days.
     */
    public void queryCalendar(final Device device) {
        int remainingDays =
                HiStorageManager.getInstance()
                        .getRemainingStorageDays(device.getDeviceId());

        ZJLog.i(
                "CloudEventManager",
                "calculateQueryCount deviceId:" + device.getDeviceId() + ",queryDay:" + remainingDays
        );

        // For example, a remainingDays of 7 gives the date seven days before today, formatted
        // yyyy-MM-dd.
        String startDate =
                TimeUtils.formatDate(
                        "yyyy-MM-dd",
                        TimeUtils.shiftDate(new Date(), -remainingDays)
                );

        final String deviceId = device.getDeviceId();
        // Counted before the request is sent, so the replies can tell when every device has
        // answered.
        pendingCalendarRequests++;

        ZJViewerSdk.getInstance()
                .newMessageInstance(deviceId)
                .getCloudEventCalender(
                        startDate,
                        new IEventCalendarCallback() {
                            public void onError(int arg0) {
                                // A failed device adds nothing to calendarMap but still counts
                                // toward completion.
                                pendingCalendarRequests--;
                                if (pendingCalendarRequests <= 0) {
                                    pendingCalendarRequests = 0;
                                    EventBus.getDefault().postSticky(
                                            new EventMessage<Object>(1014)
                                    );
                                }
                            }

                            public void onSuccess(List<String> calendarList) {
                                pendingCalendarRequests--;

                                ZJLog.i(
                                        "CloudEventManager",
                                        "onGetCloudEventCalendar: " + calendarList
                                );

                                // Stores the list as returned, replacing any earlier entry for
                                // this device.
                                calendarMap.put(deviceId, calendarList);

                                // Clamped at zero so extra replies never leave a negative count;
                                // the sticky post means a subscriber that registers later still
                                // receives it.
                                if (pendingCalendarRequests <= 0) {
                                    pendingCalendarRequests = 0;
                                    EventBus.getDefault().postSticky(
                                            new EventMessage<Object>(1014)
                                    );
                                }
                            }
                        }
                )
                .getTaskId();
    }

    // Looks up the image name at the alarm time, then within up to 5 seconds after and before it.
    public String findImageName(String deviceId, String alarmTime) {
        // With nothing cached yet, no lookup is attempted.
        if (imageNameMap == null || imageNameMap.size() == 0) {
            return "";
        }

        // Tries offsets in the order 0, +1 s to +5 s, then -1 s to -5 s. An image 2 s before the
        // alarm is found on the eighth lookup, and a match after the alarm wins over an equally
        // distant one before it.
        String imageName = getCachedImageName(deviceId, alarmTime, 0L);
        if (!TextUtils.isEmpty(imageName)) {
            return imageName;
        }

        imageName = getCachedImageName(deviceId, alarmTime, 1000L);
        if (!TextUtils.isEmpty(imageName)) {
            return imageName;
        }

        imageName = getCachedImageName(deviceId, alarmTime, 2000L);
        if (!TextUtils.isEmpty(imageName)) {
            return imageName;
        }

        imageName = getCachedImageName(deviceId, alarmTime, 3000L);
        if (!TextUtils.isEmpty(imageName)) {
            return imageName;
        }

        imageName = getCachedImageName(deviceId, alarmTime, 4000L);
        if (!TextUtils.isEmpty(imageName)) {
            return imageName;
        }

        imageName = getCachedImageName(deviceId, alarmTime, 5000L);
        if (!TextUtils.isEmpty(imageName)) {
            return imageName;
        }

        imageName = getCachedImageName(deviceId, alarmTime, -1000L);
        if (!TextUtils.isEmpty(imageName)) {
            return imageName;
        }

        imageName = getCachedImageName(deviceId, alarmTime, -2000L);
        if (!TextUtils.isEmpty(imageName)) {
            return imageName;
        }

        imageName = getCachedImageName(deviceId, alarmTime, -3000L);
        if (!TextUtils.isEmpty(imageName)) {
            return imageName;
        }

        imageName = getCachedImageName(deviceId, alarmTime, -4000L);
        if (!TextUtils.isEmpty(imageName)) {
            return imageName;
        }

        // The last try's result is returned as it is, empty when nothing matched within the
        // window.
        return getCachedImageName(deviceId, alarmTime, -5000L);
    }

    /**
     * Double-checked creation: the first caller builds the instance, and later calls return it
     * without using their context.
     */
    public static CloudEventManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CloudEventManager.class) {
                if (instance == null) {
                    instance = new CloudEventManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * Restarts calendar loading for a device list; it also empties eventList.
     */
    public void queryCalendars(List<Device> deviceIdList) {
        calendarMap.clear();
        eventList.clear();

        // With no devices, posts the sticky 1042 and the plain 1041 messages and sends no request.
        if (deviceIdList == null || deviceIdList.size() <= 0) {
            EventBus.getDefault().postSticky(
                    new EventMessage<Object>(1042)
            );
            EventBus.getDefault().post(new EventMessage<Object>(1041));
            return;
        }

        Iterator<Device> iterator = deviceIdList.iterator();
        while (iterator.hasNext()) {
            Device device = iterator.next();
            // Devices without an id are skipped; if all are skipped, no request goes out and no
            // message is posted.
            if (TextUtils.isEmpty(device.getDeviceId())) {
                continue;
            }

            queryCalendar(device);
        }
    }

    /**
     * Fetches cloud image names from startTime and records them in imageNameMap; an empty deviceId
     * means every device in DeviceManager.
     */
    public void loadImageList(
            final String deviceId,
            String startTime,
            IImageListCallback callback
    ) {
        if (TextUtils.isEmpty(deviceId)) {
            // Works on an array copy of the device list, so changes to the list during the loop do
            // not affect it.
            Object[] deviceList = DeviceManager.getInstance().getDeviceList().toArray();
            if (deviceList.length <= 0) {
                return;
            }

            // One request per device, each with its own reply, so the caller's callback and the
            // 1072 message fire once per device, for example three times for three devices.
            for (Object o : deviceList) {
                final Device device = (Device) o;
                ZJViewerSdk.getInstance()
                        .newImageInstance(device.getDeviceId())
                        .getCloudImageList(
                                startTime,
                                new IImageListCallback() {
                                    @Override
                                    public void onSuccess(List<ImageBean> imageList) {
                                        new StringBuilder()
                                                .append("lkdsjfklsdjflsdk imageList = ")
                                                .append(imageList.toString());

                                        for (ImageBean item : imageList) {
                                            // The key uses the image time text as given;
                                            // findImageName matches it only if that text has the
                                            // yyyy-MM-dd HH:mm:ss form.
                                            imageNameMap.put(
                                                    device.getDeviceId() + "_" + item.getImageTime(),
                                                    item.getImageName()
                                            );
                                        }

                                        if (callback != null) {
                                            callback.onSuccess(imageList);
                                        }

                                        EventBus.getDefault().post(
                                                new EventMessage<Object>(1072)
                                        );
                                    }

                                    @Override
                                    public void onError(int errorCode) {
                                        // On error the message goes out before the callback, the
                                        // reverse of the success order.
                                        EventBus.getDefault().post(
                                                new EventMessage<Object>(1072)
                                        );
                                        if (callback != null) {
                                            callback.onError(errorCode);
                                        }
                                    }
                                }
                        );
            }
            return;
        }

        // Single device: the same handling as above, for one request.
        ZJViewerSdk.getInstance()
                .newImageInstance(deviceId)
                .getCloudImageList(
                        startTime,
                        new IImageListCallback() {
                            @Override
                            public void onSuccess(List<ImageBean> imageList) {
                                new StringBuilder()
                                        .append("lkdsjfklsdjflsdk imageList = ")
                                        .append(imageList.toString());

                                for (ImageBean item : imageList) {
                                    imageNameMap.put(
                                            deviceId + "_" + item.getImageTime(),
                                            item.getImageName()
                                    );
                                }

                                if (callback != null) {
                                    callback.onSuccess(imageList);
                                }

                                EventBus.getDefault().post(
                                        new EventMessage<Object>(1072)
                                );
                            }

                            @Override
                            public void onError(int errorCode) {
                                EventBus.getDefault().post(
                                        new EventMessage<Object>(1072)
                                );
                                if (callback != null) {
                                    callback.onError(errorCode);
                                }
                            }
                        }
                );
    }

    /**
     * Single device filtered by type; the filter fields are set first, even when the check below
     * fails.
     */
    private void queryDeviceEventsByType(String deviceId, int type, String date) {
        filterByType = true;
        queryType = type;

        // An empty id, or a device that DeviceManager does not hold, yields only the 1041 message.
        if (TextUtils.isEmpty(deviceId)
                || !DeviceManager.getInstance().containsDevice(deviceId)) {
            EventBus.getDefault().post(new EventMessage<Object>(1041));
            return;
        }

        // Reset to exactly one rather than added to, unlike the all-device paths.
        pendingEventRequests = 1;

        ZJViewerSdk.getInstance()
                .newMessageInstance(deviceId)
                .getCloudEventList(
                        date,
                        new EventListCallback(deviceId)
                );
    }

    /**
     * All devices filtered by type; a device is requested only when isStorageExpiringSoon returns
     * true for it and the date.
     */
    private void queryAllDevicesByType(int type, String date) {
        filterByType = true;
        anyRequested = false;
        queryType = type;

        if (!DeviceManager.getInstance().getDeviceList().isEmpty()) {
            Iterator<Device> iterator = DeviceManager.getInstance().getDeviceList().iterator();

            while (iterator.hasNext()) {
                Device item = iterator.next();
                if (HiStorageManager.getInstance()
                        .isStorageExpiringSoon(item.getDeviceId(), date)) {
                    anyRequested = true;
                    // Added to any count left over from an earlier query, so completion also waits
                    // for those replies.
                    pendingEventRequests++;

                    ZJViewerSdk.getInstance()
                            .newMessageInstance(item.getDeviceId())
                            .getCloudEventList(
                                    date,
                                    new EventListCallback(item.getDeviceId())
                            );
                }
            }
        }

        if (!anyRequested) {
            EventBus.getDefault().post(new EventMessage<Object>(1041));
        }
    }

    /**
     * Single device with no type filter; the same checks and counter reset as
     * queryDeviceEventsByType.
     */
    private void queryDeviceEvents(String deviceId, String date) {
        filterByType = false;

        if (TextUtils.isEmpty(deviceId)
                || !DeviceManager.getInstance().containsDevice(deviceId)) {
            EventBus.getDefault().post(new EventMessage<Object>(1041));
            return;
        }

        pendingEventRequests = 1;

        ZJViewerSdk.getInstance()
                .newMessageInstance(deviceId)
                .getCloudEventList(
                        date,
                        new EventListCallback(deviceId)
                );
    }

    /**
     * All devices with no filter; holds the device list's lock while choosing devices, and works
     * from an array copy.
     */
    private void queryAllDevices(String date) {
        synchronized (DeviceManager.getInstance().getDeviceList()) {
            filterByType = false;
            anyRequested = false;

            if (!DeviceManager.getInstance().getDeviceList().isEmpty()) {
                Object[] devices = DeviceManager.getInstance().getDeviceList().toArray();

                for (Object o : devices) {
                    Device item = (Device) o;
                    // Unlike the by-type variant, devices with an empty id are also skipped here.
                    if (HiStorageManager.getInstance()
                            .isStorageExpiringSoon(item.getDeviceId(), date)
                            && !TextUtils.isEmpty(item.getDeviceId())) {
                        anyRequested = true;
                        pendingEventRequests++;

                        ZJViewerSdk.getInstance()
                                .newMessageInstance(item.getDeviceId())
                                .getCloudEventList(
                                        date,
                                        new EventListCallback(item.getDeviceId())
                                );
                    }
                }
            }

            if (!anyRequested) {
                EventBus.getDefault().post(new EventMessage<Object>(1041));
            }
        }
    }

    /**
     * Entry point for event queries: an empty deviceId means all devices and EventType.ALL means
     * no type filter, giving four paths.
     */
    public void queryEvents(String deviceId, int eventType, String date) {
        // Previous results are cleared unless a refresh is in progress; the field starts false and
        // each finished query sets it false again.
        if (!isRefreshing) {
            eventList.clear();
            cachedEvents.clear();
        }

        if (TextUtils.isEmpty(deviceId)) {
            if (eventType == EventType.ALL.intValue()) {
                queryAllDevices(date);
                return;
            }

            queryAllDevicesByType(eventType, date);
            return;
        }

        if (eventType == EventType.ALL.intValue()) {
            queryDeviceEvents(deviceId, date);
            return;
        }

        queryDeviceEventsByType(deviceId, eventType, date);
    }

    // Collects one device's events; the last pending request posts the completion message.
    class EventListCallback implements IEventListCallback {
        /**
         * The device this request was made for; every kept event is tagged with it.
         */
        private String deviceId;

        public EventListCallback(String deviceId) {
            super();
            this.deviceId = deviceId;
        }

        /**
         * A failed device only lowers the count; its events are simply absent from the merged
         * list.
         */
        public void onError(int errorCode) {
            pendingEventRequests--;
            ZJLog.d("BaseCloudEventMag", "errorCode = " + errorCode
                    + "   eventListReqSize = "
                    + pendingEventRequests);

            if (pendingEventRequests <= 0) {
                pendingEventRequests = 0;

                EventBus.getDefault().post(
                        new EventMessage<Object>(1015)
                );
                isRefreshing = false;
            }
        }

        /**
         * Filters the reply list in place, tags each remaining event with the device, and appends
         * it to the manager's list if no equal event is there yet.
         */
        public void onSuccess(List<EventBean> eventList) {
            ZJLog.d("MyEventListCallback",
                    "deviceID = " + deviceId
                            + "   list = "
                            + eventList.size());

            Iterator<EventBean> iterator = eventList.iterator();
            while (iterator.hasNext()) {
                EventBean event = iterator.next();

                // The device type is read again for every event; only picture doorbells keep
                // low-power alarm and shutdown events.
                if (ZJViewerSdk.getInstance()
                        .newDeviceInstance(deviceId)
                        .getDeviceInfo()
                        .getDeviceType() != DeviceTypeEnum.PICTURE_DOORBELL) {
                    int eventType = event.getEventType();
                    boolean lowPower =
                            eventType == EventType.LOW_POWER_ALARM.intValue()
                                    || eventType == EventType.LOW_POWER_SHUTDOWN.intValue();

                    if (lowPower) {
                        iterator.remove();
                        continue;
                    }
                }

                event.setDeviceId(deviceId);

                // The type filter is a bitwise test: with a queryType of 6 (binary 110), an event
                // type of 2 is kept and an event type of 1 is dropped.
                if (filterByType) {
                    event.setDeviceId(deviceId);

                    if (queryType == EventType.ALL.intValue()) {
                        if (!CloudEventManager.this.eventList.contains(event)) {
                            CloudEventManager.this.eventList.add(event);
                        }
                    } else if ((event.getEventType() & queryType) > 0
                            && !CloudEventManager.this.eventList.contains(event)) {
                        CloudEventManager.this.eventList.add(event);
                    }
                } else if (!CloudEventManager.this.eventList.contains(event)) {
                    CloudEventManager.this.eventList.add(event);
                }
            }

            // Counted down after the merge, so the completion message is posted only once this
            // reply's events are in the list.
            pendingEventRequests--;
            ZJLog.d("BaseCloudEventMag",
                    "eventListReqSize = "
                            + pendingEventRequests);

            // On the last outstanding reply, clamps the count, posts the 1015 message and ends the
            // refresh.
            if (pendingEventRequests <= 0) {
                pendingEventRequests = 0;

                EventBus.getDefault().post(
                        new EventMessage<Object>(1015)
                );
                isRefreshing = false;
            }
        }
    }

    /**
     * Builds the same key shape as loadImageList, with the alarm time shifted by deltaMs and
     * formatted as yyyy-MM-dd HH:mm:ss; a missing key gives an empty string.
     */
    private String getCachedImageName(String deviceId, String alarmTime, long deltaMs) {
        String key = deviceId + "_" + TimeUtils.formatTimestamp(
                alarmTime,
                "yyyy-MM-dd HH:mm:ss",
                deltaMs
        );

        return imageNameMap.containsKey(key)
                ? imageNameMap.get(key)
                : "";
    }

    /**
     * Returns the live map, not a copy; queryCalendars clears it and the replies refill it.
     */
    public Map<String, List<String>> getCalendarMap() {
        return calendarMap;
    }

    /**
     * Returns the live list that the event queries clear and append to.
     */
    public List<EventBean> getEventList() {
        return eventList;
    }
}
