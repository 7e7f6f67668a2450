/*
 * Keeps the local event calendar and a filtered event list for one device, fetched through the
 * viewer SDK's message instance, and relays the SDK's local new-event notices onto EventBus.
 * Callers get the single instance and call loadEventCalendar or loadEventList. When the matching
 * EventBus message arrives (code 1047 for the calendar, posted sticky, and 1049 for the list),
 * they read the results through the getters. The calendar map is keyed by device id and builds up
 * across devices, while the one event list is cleared at each list load. A request counter lets
 * only the latest list load fill the list or post its completion.
 */
package com.torrelia.care.viewer.message;

import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.callback.IEventCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IEventListCallback;
import com.evlevio.smarthome.viewer.callback.ILocalEventNoticeListener;
import com.torrelia.carepro.tools.TimeUtils;
import com.torrelia.framwork.manager.ChargePackageManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import com.torrelia.framwork.eventBus.bean.EventMessage;
import com.torrelia.care.viewer.message.LocalEventNotice;

public class LocalEventManager implements ILocalEventNoticeListener {

    private final String tag = "LocalEventManager";
    /**
     * Maps each device id to the dates returned by the last calendar load for that device; entries
     * are replaced on reload and never removed.
     */
    private Map<String, List<String>> localEventCalendars = new HashMap<>();
    /**
     * Filled in place by the latest list load; getEventList hands out this same object, so callers
     * see it cleared and refilled.
     */
    private List<EventBean> eventList = new ArrayList<>();
    private String deviceId;
    /**
     * Bit mask tested against each event's type, read from this field when the callback runs.
     */
    private int eventTypeMask;
    /**
     * Incremented on each list load; a callback whose captured id no longer equals it belongs to a
     * superseded request.
     */
    private int eventListRequestId;

    private static LocalEventManager instance;

    /**
     * Lazily creates the instance without synchronization; the first call also registers it as the
     * SDK's local event notice listener.
     */
    public static LocalEventManager getInstance() {
        if(instance == null) {
            instance = new LocalEventManager();
        }
        return instance;
    }

    private LocalEventManager() {
        ZJViewerSdk.getInstance().registerLocalEventNoticeListener(this);
        localEventNotice = new LocalEventNotice();
    }

    /**
     * Queries dates that have local events, starting from today minus the device's remaining
     * storage days; with 7 remaining days the start date is seven days before today, in yyyy-MM-dd
     * form.
     */
    public void loadEventCalendar(String deviceId) {
        this.deviceId = deviceId;
        int queryDay = ChargePackageManager.getInstance().getRemainingStorageDays(deviceId);
        ZJLog.i(tag, "calculateQueryCount deviceId:" + deviceId + ",queryDay:" + queryDay);
        String date = TimeUtils.formatDate("yyyy-MM-dd", TimeUtils.addDays(new Date(), -queryDay));
        ZJViewerSdk.getInstance().newMessageInstance(deviceId).getLocalEventCalender(date, new IEventCalendarCallback() {
            @Override
            public void onSuccess(List<String> dateList) {
                if(dateList != null && dateList.size() > 0) {
                    for (String date:dateList) {
                        ZJLog.i(tag, "onGetLocalEventCalendar: " + date);
                    }
                }
                // This stores the result under the deviceId this load was requested for.
                // A null dateList is stored as it is.
                localEventCalendars.put(deviceId, dateList);
                // Sticky post, so a subscriber that registers after the load still receives the
                // completion notice.
                EventBus.getDefault().postSticky(new EventMessage<>(1047));
            }

            @Override
            public void onError(int code) {

            }
        }).getTaskId();
    }

    /**
     * Clears the list at once, then asynchronously keeps only events whose type shares a bit with
     * the mask; with mask 0b0110, type 0b0010 is kept and 0b1000 is dropped.
     */
    public void loadEventList(String deviceId, int eventTypeMask, String date) {
        this.deviceId = deviceId;
        this.eventTypeMask = eventTypeMask;
        final int requestId = ++eventListRequestId;
        eventList.clear();
        ZJViewerSdk.getInstance().newMessageInstance(deviceId).getLocalEventList(date, new IEventListCallback() {
            @Override
            public void onSuccess(List<EventBean> eventList) {
                // A newer loadEventList call has bumped the counter, and returning here keeps
                // stale events out of the list it cleared.
                if (requestId != eventListRequestId) {
                    return;
                }
                // The parameter shadows the field, which is why the field is reached through
                // LocalEventManager.this below.
                int lenth = eventList.size();
                for (int i = 0; i < lenth; i++) {
                    EventBean eventBean = eventList.get(i);
                    if((eventBean.getEventType() & LocalEventManager.this.eventTypeMask) > 0) {
                        LocalEventManager.this.eventList.add(eventBean);
                    }
                }
                // Posted even when no event matched, so listeners read a possibly empty list.
                EventBus.getDefault().post(new EventMessage<>(1049));
            }

            @Override
            public void onError(int code) {
                ZJLog.i(tag, "getLocalEventList onError code:" + code);
                // Only the current request posts the completion code, so listeners stop waiting;
                // the list stays empty from the clear in loadEventList.
                if (requestId == eventListRequestId) {
                    EventBus.getDefault().post(new EventMessage<>(1049));
                }
            }
        }).getTaskId();
    }

    /**
     * One notice object is reused for every notification, so a subscriber keeping a reference sees
     * its fields overwritten by the next notice.
     */
    private LocalEventNotice localEventNotice;
    @Override
    public void onLocalNewEventNotify(String deviceId, int eventType, String eventTime) {
        if(TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(eventTime)) {
            return;
        }
        localEventNotice.setDeviceId(deviceId);
        localEventNotice.setEventType(eventType);
        localEventNotice.setEventTime(eventTime);
        EventBus.getDefault().post(localEventNotice);
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, List<String>> getLocalEventCalendars() {
        return localEventCalendars;
    }

    public List<EventBean> getEventList() {
        return eventList;
    }
}
