/*
 * Draws one day of a device's recordings and events on a time line, from local storage or the
 * cloud according to sourceType, and places snapshot or face thumbnails beside the event markers.
 * After setup and setCurrentDay, loadRecordCalendar leads through calendarCallback and
 * recordCallback to drawn records, and then loadEvents feeds eventCallback and onEventListLoaded.
 * That method posts UiHandler messages: 1000 closes the progress dialog, 1001 lays out pictures
 * and starts image-name paging, 1002 reports the events, and 1003 loads the pictures. The list and
 * map fields are shared by these steps; reset clears them and drops pending messages.
 */
package com.evlevio.smarthome.viewer.ui.timeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.api.IZJViewerImage;
import com.evlevio.smarthome.viewer.api.IZJViewerMessage;
import com.evlevio.smarthome.viewer.api.IZJViewerRecord;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.ImageBean;
import com.evlevio.smarthome.viewer.bean.config.RecordBean;
import com.evlevio.smarthome.viewer.business.impl.NativeClient;
import com.evlevio.smarthome.viewer.business.impl.NativeDevice;
import com.evlevio.smarthome.viewer.callback.IEventListCallback;
import com.evlevio.smarthome.viewer.callback.IEventNoticeListener;
import com.evlevio.smarthome.viewer.callback.IImageListCallback;
import com.evlevio.smarthome.viewer.callback.ILocalEventNoticeListener;
import com.evlevio.smarthome.viewer.callback.IRecordCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IRecordListCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.EventType;
import com.evlevio.smarthome.viewer.constant.SnapTypeEnum;
import com.evlevio.smarthome.viewer.glide.GlideImageManager;
import com.evlevio.smarthome.viewer.internal.bean.LocalEventBean;
import com.evlevio.smarthome.viewer.internal.util.CalendarDate;
import com.evlevio.smarthome.viewer.old.IZJViewerOld;
import com.evlevio.smarthome.viewer.util.ZJUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

final class TimeLineView extends BaseTimeLineView {
    private String deviceId;
    private String initialTime;
    // 1002: local, 1003: cloud
    private int sourceType;
    /**
     * Created in init on the main looper, so work posted from SDK callbacks (layout, picture
     * loading, delayed tasks) runs on the UI thread; reset removes everything still queued on it.
     */
    private UiHandler handler;
    private Context context;
    /**
     * Filled across paged local record requests and sorted newest start first by recordCallback;
     * it is cleared only by reset, so each new day must start after a reset.
     */
    public List<RecordBean> records = new ArrayList<>(0);
    /**
     * Holds the last type-filtered event list. A load that returns no events leaves it unchanged;
     * zoomIn and zoomOut lay out pictures from this list rather than from shownEvents.
     */
    public List<EventBean> events = new ArrayList<>(0);
    public Map<String, String> iconPaths = new HashMap<>();
    private IZJViewerRecord recordApi;
    private IZJViewerMessage messageApi;
    private IZJViewerImage imageApi;

    /**
     * The events whose markers and pictures are drawn by onEventListLoaded and message 1001.
     */
    private List<EventBean> shownEvents = new ArrayList<>(0);
    /**
     * Automatic snapshots gathered across pages by loadTimeLineImageList and handed to iconLoader
     * together with iconPaths.
     */
    private List<ImageBean> images = new ArrayList<>();
    private TimerImageDownloader iconLoader;

    /**
     * The size of events after the previous load. A nonzero value makes the next load show only
     * the leading part of the new list.
     */
    private int loadedEventCount;
    private boolean filterShown;
    /**
     * Makes locateInitialTime scroll only once; reset clears it.
     */
    private boolean located;
    /**
     * When true, layoutEventPics links non-face events to the nearest earlier face event and may
     * show face circles in place of their snapshot.
     */
    public boolean faceMerge = false;
    /**
     * Set once a record load has ended, whether by success, error or an out-of-range day; until
     * then both notice listeners ignore new-event notifications.
     */
    private boolean calendarLoaded;
    private boolean iconsLoaded;
    /**
     * Checked by the automatic snapshot paging callback so that pages arriving after destroy are
     * dropped; loadTimeLineImageList sets it back to false.
     */
    private boolean destroyed;
    /**
     * Static, so every instance shares it; removeExpiredEvents holds it around each single element
     * step.
     */
    private static final Object lock = new Object();
    private TimeLineListener listener;

    /**
     * Maps each placed event to its views. LinkedHashMap keeps insertion order, which
     * loadEventPictures walks backwards; putting a key that is already present replaces its item.
     */
    private Map<EventBean, PicItem> picViews = new LinkedHashMap<>();

    /**
     * The first picture placed after a reset or zoom is centred on its marker with half a picture
     * height; every later one is placed relative to curY.
     */
    private boolean firstItem = true;
    // 初始化过滤
    private int eventTypeMask = EventType.MOTION.intValue() | EventType.HUMAN_DETECT.intValue()
            | EventType.FACE.intValue() | EventType.INNER_DOORBELL.intValue();
    /**
     * A local record page of this many or more entries triggers a request for the next page.
     */
    private int recordPageSize = 30;
    /**
     * A snapshot page of at least this size counts as full, and paging continues from the time of
     * its last image.
     */
    private int imagePageSize = 20;
    /**
     * Ranges over 1 to 3. Levels 1, 2 and 3 set scaleValue to the dp_240, dp_480 and dp_720
     * dimensions.
     */
    private int zoomLevel = 1;
    /**
     * The top of the most recently placed picture, minus the picture's offset above its marker.
     * Pictures are laid out upward from here, and a new one is added only when it sits far enough
     * below this line.
     */
    private int curY;
    /**
     * The number of cloud days that can be viewed; getDayOffset turns it into a day offset counted
     * back from today.
     */
    private int dayRange;
    /**
     * A one-element array that the old-device getTimeLineIcons call can write an icon path into.
     * It is read right after that call returns.
     */
    private String[] iconPathHolder = new String[1];
    /**
     * Image time to event snapshot name. imageListCallback fills it in both source modes, and
     * getImageNameOffset searches it for non-face pictures.
     */
    public Map<String, String> cloudImageNames = new HashMap<>();
    /**
     * Image time to face snapshot name, filled by loadFaceImages and searched for face pictures.
     */
    public Map<String, String> localImageNames = new HashMap<>();

    private static final String TAG = TimeLineView.class.getName();

    private static class UiHandler extends Handler {
		private TimeLineView timeLineView;

		/**
		 * Messages are handled on the looper passed here; init always passes the main looper.
		 */
		public UiHandler(Looper looper, TimeLineView timeLineView) {
			super(looper);
			this.timeLineView = new WeakReference<>(timeLineView).get();

		}

		@Override
		public void handleMessage(Message msg) {
		    switch (msg.what) {
                case 1000:{
                    timeLineView.listener.onDismissProgressDialog();
                    break;
                }
                // Lays out the shown events, then queues 1003 at once so the first picture pass
                // uses the names already known. Event snapshot paging then starts from midnight
                // and sends a further 1003 when it ends. In record mode, face snapshot paging also
                // starts.
                case 1001:{
                    timeLineView.layoutEventPics(timeLineView.shownEvents);
                    sendEmptyMessage(1003);
                    timeLineView.loadImagePage(timeLineView.currentDay+" 00:00:00");
                    if (timeLineView.sourceType==HMTimeLineView.TIME_LINE_MODE_RECORD) {
                        timeLineView.loadFaceImages(timeLineView.currentDay+" 00:00:00");
                    }
                    break;
                }
                case 1002:{
                    timeLineView.listener.onGetTimeLineEvent(timeLineView.events);
                    break;
                }
                case 1003: {
                    timeLineView.loadEventPictures();
                    break;
                }
            }
		}
	}

    /**
     * Collects event snapshot names keyed by image time into cloudImageNames, which
     * getImageNameOffset searches when not in face mode. A null or empty result stops the chain
     * without a second 1003; the last page sends it.
     */
    IImageListCallback imageListCallback = new IImageListCallback() {
        @Override
        public void onSuccess(List<ImageBean> result) {
            if (result!=null && result.size()!=0) {
                List<ImageBean> imageList = result;
                for (ImageBean bean:imageList) {
                    cloudImageNames.put(bean.getImageTime(), bean.getImageName());
                }
                // The cloud list is requested for the whole currentDay in a single call, so no
                // paging follows.
                if (sourceType==HMTimeLineView.TIME_LINE_MODE_CLOUD) {
                    handler.sendEmptyMessage(1003);
                    return;
                }
                // A short page is the last page.
                if (imageList.size()<imagePageSize) {
                    handler.sendEmptyMessage(1003);
                    return;
                }
                String date = imageList.get(imageList.size() - 1).getImageTime();
                // Paging continues from the last image's time, but stops once that time falls on
                // another day, which makes this the last page.
                if (!date.split(" ")[0].equals(currentDay)) {
                    handler.sendEmptyMessage(1003);
                    return;
                }
                loadImagePage(date);
            }
        }

        @Override
        public void onError(int errorCode) {

        }
    };

    public TimeLineView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Posted five seconds after a zoom to request images for the pictures that the zoom
     * re-created.
     */
    private Runnable loadImagesTask = new Runnable() {
        @Override
        public void run() {
            loadEventPictures();
        }
    };

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Creates the message, record and image API instances for deviceId and registers exactly one
     * notice listener chosen by sourceType. destroy picks the listener to unregister from the
     * current sourceType, so the two only match when setup was last called with the same source.
     */
    public void setup(String deviceId, int zoomLevel, String initTime, int sourceType, int dayRange) {
        this.deviceId = deviceId;
        this.initialTime = initTime;
        this.sourceType = sourceType;
        this.dayRange = dayRange;
        this.messageApi = ZJViewerSdk.getInstance().newMessageInstance(deviceId);
        this.recordApi = ZJViewerSdk.getInstance().newRecordInstance(deviceId);
        this.imageApi = ZJViewerSdk.getInstance().newImageInstance(deviceId);
        if (this.sourceType==HMTimeLineView.TIME_LINE_MODE_CLOUD) {
            ZJViewerSdk.getInstance().registerEventNoticeListener(eventNoticeListener);
        } else {
            ZJViewerSdk.getInstance().registerLocalEventNoticeListener(localNoticeListener);
        }
    }

    private void init(Context context) {
        this.context = context;
        this.handler = new UiHandler(Looper.getMainLooper(), this);
    }

    /**
     * The filter view is built from events only once per filterShown cycle; reset and both zoom
     * methods clear the flag so the next call rebuilds it.
     */
    @Override
    protected void showFilterView(boolean needClickFilter, boolean needFilter, boolean zoomChanged) {
        if (!filterShown) {
            filterShown = true;
            drawFilterView(events, zoomLevel);
        }
        super.showFilterView(needClickFilter, needFilter, zoomChanged);
    }

    /**
     * iconLoader is non-null here because loadTimeLineImageList creates it before any paging
     * callback can reach this call. Every progress report marks the icons as loaded.
     */
    private void loadTimeLineIcons() {
        if (images == null || images.size() == 0) {
            return;
        }
        iconLoader.start(images, iconPaths, new TimerImageDownloader.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                iconsLoaded = true;
                listener.onTimeLineIconLoaded(progress);
            }
        });
    }

    /**
     * Cloud mode loads no icons. An old device gets its icons from a single old-API call in record
     * mode. Other devices page through automatic snapshots from the given time until the day ends,
     * then start iconLoader.
     */
    public void loadTimeLineImageList(String time) {
        ZJLog.i(TAG, "getTimeLineTimeImageList start");
        if (sourceType == HMTimeLineView.TIME_LINE_MODE_CLOUD) {
            return;
        }

        IZJViewerOld oldInstance = ZJViewerSdk.getInstance().getOldInstance();
        if (oldInstance.isOldDevice(deviceId)) {
            if (sourceType == HMTimeLineView.TIME_LINE_MODE_RECORD) {
                iconsLoaded = false;
                // On success the listener gets -1 rather than a progress count.
                oldInstance.getTimeLineIcons(deviceId, currentDay, iconPathHolder, new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        iconsLoaded = true;
                        listener.onTimeLineIconLoaded(-1);
                    }

                    @Override
                    public void onError(int errorCode) {
                        listener.onTimeLineIconFail();
                    }
                });
                // Any path the call has written by the time it returns is passed to the listener
                // at once.
                if (iconPathHolder!=null && iconPathHolder.length>0 && !TextUtils.isEmpty(iconPathHolder[0])) {
                    ZJLog.i(TAG, "getTimeLineIcons iconPath:" + iconPathHolder[0]);
                    listener.onOldGetIconPath(iconPathHolder[0]);
                }
            }
        } else {
            if (iconLoader == null) {
                iconLoader = new TimerImageDownloader(deviceId);
            }
            // Re-arms the paging callback after an earlier destroy; images starts empty so pages
            // from this run are not added to older ones.
            destroyed = false;
            images.clear();
            imageApi.getLocalImageList(SnapTypeEnum.AUTO, time, imagePageSize, new IImageListCallback() {


                @Override
                public void onSuccess(List<ImageBean> result) {
                    if (destroyed) {
                        ZJLog.e(TAG, "timeline view destroyed");
                        return;
                    }
                    // Each page is appended before deciding whether to fetch the next one, so the
                    // last page is included in what iconLoader receives.
                    images.addAll(result);
                    // A full page means there may be more. The request repeats from the last
                    // image's time with this same callback, and starts the icons once that time
                    // has moved to another day.
                    if (result.size()>=imagePageSize) {
                        String date = result.get(result.size() - 1).getImageTime();
                        if (!date.split(" ")[0].equals(currentDay)) {
                            loadTimeLineIcons();
                            return;
                        }
                        imageApi.getLocalImageList(SnapTypeEnum.AUTO, date, imagePageSize, this);
                    } else {
                        loadTimeLineIcons();
                    }
                }
                @Override
                public void onError(int errorCode) {
                    ZJLog.e(TAG, "getTimeImageList fail:" + errorCode);
                    listener.onTimeLineIconFail();
                }
            });
        }
    }

    public void cancelIconLoading() {
        if (iconLoader!=null) {
            iconLoader.pause();
        }
    }

    /**
     * destroyed is set before reset so that snapshot pages still in flight are discarded.
     */
    public void destroy() {
        this.destroyed = true;
        reset();
        if (this.sourceType==HMTimeLineView.TIME_LINE_MODE_CLOUD) {
            ZJViewerSdk.getInstance().unregisterEventNoticeListener(eventNoticeListener);
        } else {
            ZJViewerSdk.getInstance().unregisterLocalEventNoticeListener(localNoticeListener);
        }
    }

    /**
     * Returns the view to its freshly created state. removeCallbacksAndMessages(null) drops queued
     * 1000 to 1003 messages, loadImagesTask and the delayed icon list task. iconLoader is
     * destroyed but kept, so a later loadTimeLineImageList reuses the same instance.
     */
    public void reset() {
        this.removeAllViews();
        this.loadedEventCount = 0;
        this.firstItem = true;
        this.beforeLastEvent = null;
        this.located = false;
        this.filterShown = false;
        this.iconsLoaded = false;
        if (this.records!=null) {
            this.records.clear();
        }
        if (this.events!=null) {
            this.events.clear();
        }
        if (this.shownEvents!=null) {
            this.shownEvents.clear();
        }
        if (this.iconPaths!=null) {
            this.iconPaths.clear();
        }
        if (this.images!=null) {
            this.images.clear();
        }
        if (this.picViews!=null) {
            this.picViews.clear();
        }

        if (this.handler!=null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        if (this.iconLoader!=null) {
            this.iconLoader.destroy();
        }
    }

    /**
     * Accepts only levels 2 and 3; any other value returns with nothing changed. After the base
     * reload, it re-centres on centerTime, re-merges the records and all events at the new scale,
     * and lays out pictures afresh. loadImagesTask is then moved to five seconds from now.
     */
    public void zoomIn(int nextLevel, String centerTime) {
        if (nextLevel==2 || nextLevel==3) {
            this.zoomLevel = nextLevel;
        } else {
            return;
        }
        switch (zoomLevel) {
            case 2: {
                scaleValue = getResources().getDimensionPixelSize(R.dimen.dp_480);
                break;
            }
            case 3: {
                scaleValue = getResources().getDimensionPixelSize(R.dimen.dp_720);
                break;
            }
        }
        reload(true);
        // The old picture items are dropped before layoutEventPics adds new ones, so
        // loadImagesTask only loads images for views at the current scale.
        this.picViews.clear();
        if (!TextUtils.isEmpty(centerTime)) {
            locateCurTime(centerTime);
        } else {
            ZJLog.e(TAG, "zoomIn: ###############################");
        }
        setTimeLineVideoData(mergeTimeLineList(this.currentDay, records));
        setTimeLineEventData(mergeTimeEventList(this.currentDay, events));
        this.firstItem = true;
        layoutEventPics(events);
        handler.removeCallbacks(loadImagesTask);
        handler.postDelayed(loadImagesTask, 5000);
        this.filterShown = false;

    }

    /**
     * Mirrors zoomIn for levels 1 and 2, with the same level-to-dimension mapping.
     */
    public void zoomOut(int nextLevel, String centerTime) {
        if (nextLevel==1 || nextLevel==2) {
            this.zoomLevel = nextLevel;
        } else {
            return;
        }
        switch (zoomLevel) {
            case 1: {
                scaleValue = getResources().getDimensionPixelSize(R.dimen.dp_240);
                break;
            }
            case 2: {
                scaleValue = getResources().getDimensionPixelSize(R.dimen.dp_480);
                break;
            }
        }
        reload(false);
        this.picViews.clear();
        if (!TextUtils.isEmpty(centerTime)) {
            locateCurTime(centerTime);
        } else {
            Log.e(TAG, "zoomOut: ###############################");
        }
        setTimeLineVideoData(mergeTimeLineList(this.currentDay, records));
        setTimeLineEventData(mergeTimeEventList(this.currentDay, events));
        this.firstItem = true;
        layoutEventPics(events);
        handler.removeCallbacks(loadImagesTask);
        handler.postDelayed(loadImagesTask, 5000);
        this.filterShown = false;
    }

    public void resumeIconLoading() {
        if (iconLoader!=null) {
            iconLoader.resume();
        }
    }

    public void setEventTypeFilter(int eventTypeMask) {
        this.eventTypeMask = eventTypeMask;
    }

    /**
     * Walks eventList from its last entry to its first, so each picture is placed above the
     * previous one. Example without face merging: with curY 500, picDis 10 and picIndicDis 6, an
     * event at y 490 is skipped because 10 is not more than 16. An event at y 480 is placed, since
     * the gap of 20 is larger.
     */
    private void layoutEventPics(List<EventBean> eventList) {
        if (!faceMerge) {
            for (int i = eventList.size() - 1; i >= 0; --i) {
                EventBean bean = eventList.get(i);
                int y = (int)getPositionByTime(bean.getCreateTime());
                if (this.firstItem && i== eventList.size()-1) {
                    this.firstItem = false;
                    this.addPicView(bean, y, this.picHeight / 2);
                } else if (this.curY - y > this.picDis + this.picIndicDis) {
                    this.addPicView(bean, y, this.calcPicOffset(y, false));
                }
            }
        } else {
            if (eventList == null || eventList.size() ==0) {
                return;
            }
            // The events are copied into LocalEventBean objects so each can carry a face event
            // link. These copies, not the originals, become the keys of picViews.
            List<LocalEventBean> events = new ArrayList<>();
            for (int i=0; i< eventList.size(); i++) {
                EventBean eventBean = eventList.get(i);
                LocalEventBean bean = new LocalEventBean();
                bean.setEventType(eventBean.getEventType());
                bean.setEventId(eventBean.getEventId());
                bean.setIoTType(eventBean.getIoTType());
                bean.setIoTId(eventBean.getIoTId());
                bean.setCreateTime(eventBean.getCreateTime());
                bean.setEndTime(eventBean.getEndTime());
                bean.setCloudEid(eventBean.getCloudEid());
                bean.setLocalEid(eventBean.getLocalEid());
                bean.setDeviceId(eventBean.getDeviceId());
                bean.setCustomType(eventBean.getCustomType());
                bean.setDuration(eventBean.getDuration());
                bean.setFaceInfoList(eventBean.getFaceInfoList());
                events.add(bean);
            }
            LocalEventBean lastFaceEvent = null;
            // 将最近的人脸事件关联到之后的非人脸事件上
            for (int i=0; i< events.size();i++) {
                LocalEventBean localEventBean = events.get(i);
                if (localEventBean.getEventType() == EventType.FACE.intValue()) {
                    lastFaceEvent = localEventBean;
                } else {
                    if (lastFaceEvent!=null) {
                        localEventBean.setFaceEvent(lastFaceEvent);
                    }
                }
            }
            for (int i=events.size()-1; i>=0; i--) {
                LocalEventBean bean = events.get(i);
                int y = (int)getPositionByTime(bean.getCreateTime());
                if (this.firstItem && i== events.size()-1) {
                    this.firstItem = false;
                    if (bean.getEventType() == EventType.FACE.intValue()) {
                        // In record mode a face event always shows face circles. In cloud mode it
                        // needs face info first; without it, it falls back to a snapshot.
                        if (sourceType==HMTimeLineView.TIME_LINE_MODE_RECORD || (bean.getFaceInfoList() != null && bean.getFaceInfoList().size() > 0)) {
                            this.addFacePics(bean, y, this.facePicHeight / 2);
                        } else {
                            this.addPicView(bean, y, this.picHeight / 2);
                        }
                    } else {
                        EventBean faceEvent = bean.getFaceEvent();
                        // A missing face event gives position 0. hasFaceKey then needs a positive
                        // position and non-empty face info.
                        int faceEventy = faceEvent == null ? 0 : (int)getPositionByTime(faceEvent.getCreateTime());
                        boolean hasFaceKey = faceEventy > 0 && faceEvent.getFaceInfoList() != null && faceEvent.getFaceInfoList().size() > 0 ? true : false;
                        // The event keeps its own snapshot when no face event comes before it, or
                        // when its face event lies more than half a picture above it. On cloud it
                        // also keeps it when the face event has no face info or sits at or above
                        // position 0.
                        if (faceEvent == null || y - faceEventy > this.picHeight / 2 || (sourceType == HMTimeLineView.TIME_LINE_MODE_CLOUD && !hasFaceKey)) {
                            this.addPicView(bean, y, this.picHeight / 2);
                        } else {
                            this.addFacePics(bean.getFaceEvent(), faceEventy, this.facePicHeight / 2);
                        }

                    }
                } else if (this.curY - y > this.picDis + this.picIndicDis) {
                    // 如果是人脸事件，显示人脸，否则显示背景图
                    if (bean.getEventType() == EventType.FACE.intValue()) {
                        if (sourceType==HMTimeLineView.TIME_LINE_MODE_RECORD || (bean.getFaceInfoList() != null && bean.getFaceInfoList().size() > 0)) {
                            this.addFacePics(bean, y, this.calcPicOffset(y, true));
                        } else {
                            this.addPicView(bean, y, this.calcPicOffset(y, false));
                        }
                    } else {
                        // 寻找是否存在人脸事件，同时离当前人形事件不超过一个背景图，则合并
                        int offset = this.calcPicOffset(y, false);
                        EventBean faceEvent = bean.getFaceEvent();
                        int faceEventy = faceEvent == null ? 0 : (int)getPositionByTime(faceEvent.getCreateTime());
                        boolean hasFaceKey = faceEventy > 0 && faceEvent.getFaceInfoList() != null && faceEvent.getFaceInfoList().size() > 0 ? true : false;
                        if (faceEvent == null || y - faceEventy > offset || (sourceType==HMTimeLineView.TIME_LINE_MODE_CLOUD && !hasFaceKey)) {
                            this.addPicView(bean, y, offset);
                        } else {
                            // The offset is recomputed at the face event's position using the face
                            // picture height.
                            offset = this.calcPicOffset(faceEventy, true);
                            this.addFacePics(bean.getFaceEvent(), faceEventy, offset);
                        }

                    }
                }
            }

        }
    }

    /**
     * Adds circles for the bitmaps at index 1 and 2, because index 0 is already in the first face
     * view and an item holds at most three. Each circle sits 30dp further right, starting at
     * 201dp, at the item's indicateTop.
     */
    public void addFaceBitmaps(final PicItem item, List<Bitmap> bitmaps) {
        for (int i=1; i<bitmaps.size() && i<3; i++) {
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(this.facePicHeight, this.facePicHeight);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)params;
            layoutParams.gravity = Gravity.START;
            layoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.dp_201)+getResources().getDimensionPixelSize(R.dimen.dp_30)*i);
            layoutParams.topMargin = item.indicateTop;
            RoundedImageView picView = new RoundedImageView(this.context);
            picView.setOval(true);
            picView.setBorderWidth(1f);
            picView.setBorderColor(getResources().getColor(R.color.time_line_pic_stroke));
            picView.setScaleType(ImageView.ScaleType.FIT_XY);
            picView.setLayoutParams(params);
            picView.setImageResource(R.drawable.hm_face_default);
            picView.setImageBitmap(bitmaps.get(i));
            this.container.addView(picView);
            setAlarmPicClickListener(picView, item.createTime);
            item.faceViews.add(picView);
        }
        // bringToFront is called from the last view to the first, so the first face ends up on top
        // of the overlapping circles.
        for (int i=item.faceViews.size()-1; i>=0; i--) {
            item.faceViews.get(i).bringToFront();
        }
    }

    /**
     * Requests an image for every placed item, starting from the most recently inserted one;
     * listIterator(size) begins past the end of a copy of the entries. Face items on cloud load
     * each circle by the face file ID stored in its tag. On local, the face snapshot found by
     * event time is downloaded, and items with no match are skipped.
     */
    private void loadEventPictures() {
        if (this.picViews!=null && this.picViews.size()!=0) {
            ArrayList<Map.Entry<EventBean, PicItem>> entries = new ArrayList<>(this.picViews.entrySet());
            ListIterator<Map.Entry<EventBean, PicItem>> iterator = entries.listIterator(this.picViews.size());
            while (iterator.hasPrevious()) {
                Map.Entry<EventBean, PicItem> entry = iterator.previous();
                EventBean bean = entry.getKey();
                PicItem picItem = entry.getValue();
                // Snapshot items are created without a face list, so an empty one is attached
                // before the face branch or addFaceBitmaps might use it.
                if (picItem.faceViews ==  null) {
                    picItem.faceViews = new ArrayList<>();
                }
                if (picItem.faceMode) {
                    if (sourceType==HMTimeLineView.TIME_LINE_MODE_CLOUD) {
                        for (RoundedImageView picView:picItem.faceViews) {
                            GlideImageManager.getInstance().requestCloudFaceImage(context, this.deviceId, (String)picView.getTag(R.id.tag_first), picView, R.drawable.hm_face_default);
                        }
                    } else {
                        String imageName = this.getImageName(bean.getCreateTime(), true);
                        if (TextUtils.isEmpty(imageName)) {
                            continue;
                        }
                        ZJViewerSdk.getInstance().newImageInstance(this.deviceId).downloadLocalImage(imageName, new LocalImageCallback(this, picItem));
                    }
                } else {
                    String time = bean.getCreateTime();
                    String imageName = this.getImageName(time, false);

                    if (sourceType==HMTimeLineView.TIME_LINE_MODE_CLOUD) {
                        GlideImageManager.getInstance().requestCloudEventImage(context, this.deviceId, imageName, time, picItem.picView, R.drawable.hm_snap_default);
                    } else {
                        // The snapshot name serves as the image id, except on old devices, which
                        // use the event's local eid.
                        String eid = imageName;
                        if (ZJViewerSdk.getInstance().getOldInstance().isOldDevice(deviceId)) {
                            eid = bean.getLocalEid();
                        }
                        GlideImageManager.getInstance().requestRecordEventImage(context, this.deviceId, eid, picItem.picView, R.drawable.hm_snap_default);
                    }
                }
            }
        }
    }

    /**
     * Looks for a snapshot within five seconds of dateTime: first at 0 to +5 seconds, then at -1
     * to -5 seconds, and returns the first match. Example: an event at 12:00:00 with snapshots at
     * 12:00:03 and 11:59:59 gets the 12:00:03 name, because +3000 is tried before -1000. Returns
     * an empty string when no offset matches.
     */
    public String getImageName(String dateTime, boolean faceMode) {
        ZJLog.i(TAG, "getImageName imageTime:"+dateTime);
        String imageName = getImageNameOffset(dateTime, 0, faceMode);
        if (!TextUtils.isEmpty(imageName)) {
            return imageName;
        }
        imageName = getImageNameOffset(dateTime, 1000, faceMode);
        if (!TextUtils.isEmpty(imageName)) {
            return imageName;
        }
        imageName = getImageNameOffset(dateTime, 2000, faceMode);
        if (!TextUtils.isEmpty(imageName)) {
            return imageName;
        }
        imageName = getImageNameOffset(dateTime, 3000, faceMode);
        if (!TextUtils.isEmpty(imageName)) {
            return imageName;
        }
        imageName = getImageNameOffset(dateTime, 4000, faceMode);
        if (!TextUtils.isEmpty(imageName)) {
            return imageName;
        }
        imageName = getImageNameOffset(dateTime, 5000, faceMode);
        if (!TextUtils.isEmpty(imageName)) {
            return imageName;
        }
        imageName = getImageNameOffset(dateTime, -1000, faceMode);
        if (!TextUtils.isEmpty(imageName)) {
            return imageName;
        }
        imageName = getImageNameOffset(dateTime, -2000, faceMode);
        if (!TextUtils.isEmpty(imageName)) {
            return imageName;
        }
        imageName = getImageNameOffset(dateTime, -3000, faceMode);
        if (!TextUtils.isEmpty(imageName)) {
            return imageName;
        }
        imageName = getImageNameOffset(dateTime, -4000, faceMode);
        if (!TextUtils.isEmpty(imageName)) {
            return imageName;
        }
        imageName = getImageNameOffset(dateTime, -5000, faceMode);
        ZJLog.i(TAG, "getImageName return:"+imageName);
        return imageName;
    }

    /**
     * Shifts dateTime by offset milliseconds, through native stamp conversion in RTL layouts or
     * through ZJUtil's yyyy-MM-dd HH:mm:ss formatting otherwise. It then looks for an exact key
     * match in localImageNames for face mode or cloudImageNames otherwise.
     */
    private String getImageNameOffset(String dateTime, long offset, boolean faceMode) {
        String timeNew;
        if (ZJUtil.isRtl()) {
            long stamp = NativeClient.getInstance().dateToStamp(dateTime);
            stamp += offset;
            timeNew = NativeClient.getInstance().stampToDate(stamp);
        } else {
            timeNew = ZJUtil.calculateByMilliSecond(dateTime, "yyyy-MM-dd HH:mm:ss", offset);
        }

        if ((faceMode?localImageNames:cloudImageNames).containsKey(timeNew)) {
            return (faceMode?localImageNames:cloudImageNames).get(timeNew);
        }
        return "";
    }

    /**
     * fixOffset is the free space between curY and this picture after the fixed gaps. With enough
     * room the picture is centred, at half its height; otherwise it is pushed up, but never by
     * less than half its height. Example with height 100, curY 500 and gaps 10 and 6: position 460
     * gives fixOffset 24 and offset 100-24-6=70. Position 400 gives 84, so 10, which is raised to
     * 50.
     */
    private int calcPicOffset(int positionPic, boolean faceMode) {
        int fixOffset = this.curY - positionPic - this.picDis-this.picIndicDis;
        int offset = 0;
        if (fixOffset >= (faceMode?this.facePicHeight:this.picHeight)) {
            offset = (faceMode?this.facePicHeight:this.picHeight)/2;
        } else {
            offset = (faceMode?this.facePicHeight:this.picHeight)- fixOffset-this.picIndicDis;
        }
        if (offset < (faceMode?this.facePicHeight:this.picHeight)/2) {
            offset = (faceMode?this.facePicHeight:this.picHeight)/2;
        }
        return offset;
    }

    private void addPicView(EventBean bean, int yPosition, int picOffset) {
        // Moves curY up to this picture's top so that the next, earlier event is measured against
        // it.
        curY = yPosition - picOffset;
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(this.picWidth, this.picHeight);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)params;
        layoutParams.gravity = Gravity.START;
        layoutParams.setMarginStart(this.picLeftMargin);
        layoutParams.topMargin = curY+this.indicateLine;
        RoundedImageView picView = new RoundedImageView(this.context);
        picView.setCornerRadius(ZJUtil.dp2px(this.context, 5f));
        picView.setBorderWidth(1f);
        picView.setBorderColor(getResources().getColor(R.color.time_line_pic_stroke));
        picView.setScaleType(ImageView.ScaleType.FIT_XY);
        picView.setLayoutParams(params);
        picView.setImageResource(R.drawable.hm_snap_default);
        setAlarmPicIndicate(yPosition);
        this.container.addView(picView);
        setAlarmPicClickListener(picView, bean.getCreateTime());
        PicItem picItem = new PicItem();
        picItem.faceMode = false;
        picItem.createTime = bean.getCreateTime();
        picItem.picView = picView;
        // A bean already in the map has its item replaced, but the earlier view stays in the
        // container.
        this.picViews.put(bean, picItem);
    }

    private void addFacePics(EventBean bean, int yPosition, int picOffset) {
        curY = yPosition - picOffset;
        List<EventBean.FaceInfo> faceList = bean.getFaceInfoList();
        // One circle is drawn even without face info, and at most three however many faces there
        // are.
        int col = faceList==null||faceList.size()==0?1:faceList.size();
        List<RoundedImageView> picViews = new ArrayList<>();
        setAlarmPicIndicate(yPosition);
        for (int i=0; i<col && i<3; i++) {
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(this.facePicHeight, this.facePicHeight);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)params;
            layoutParams.gravity = Gravity.START;
            layoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.dp_201)+getResources().getDimensionPixelSize(R.dimen.dp_30)*i);
            layoutParams.topMargin = curY+this.indicateLine;
            RoundedImageView picView = new RoundedImageView(this.context);
            picView.setOval(true);
            picView.setBorderWidth(1f);
            picView.setBorderColor(getResources().getColor(R.color.time_line_pic_stroke));
            picView.setScaleType(ImageView.ScaleType.FIT_XY);
            picView.setLayoutParams(params);
            picView.setImageResource(R.drawable.hm_face_default);
            // The tag holds the face file ID, or an empty string when there is no face info;
            // loadEventPictures reads it to request cloud face images.
            picView.setTag(R.id.tag_first, faceList==null||faceList.size()==0?"":faceList.get(i).getFaceFileID());
            this.container.addView(picView);
            setAlarmPicClickListener(picView, bean.getCreateTime());
            picViews.add(picView);

        }
        for (int i=picViews.size()-1; i>=0; i--) {
            picViews.get(i).bringToFront();
        }
        PicItem picItem = new PicItem();
        picItem.faceMode = true;
        picItem.createTime = bean.getCreateTime();
        picItem.faceViews = picViews;
        // Saved so that addFaceBitmaps can later align extra circles with these.
        picItem.indicateTop = curY+this.indicateLine;
        this.picViews.put(bean, picItem);
    }

    /**
     * Cloud calendars are queried from the oldest viewable day: today minus getDayOffset days, so
     * a dayRange of 7 starts six days back. RTL layouts build the yyyy-MM-dd string by hand from
     * CalendarDate with zero-padded month and day.
     */
    public void loadRecordCalendar() {
        if (sourceType==HMTimeLineView.TIME_LINE_MODE_CLOUD) {
            Date date = ZJUtil.calculateByDate(new Date(), -getDayOffset());
            String dateStr = null;
            if (ZJUtil.isRtl()) {
                CalendarDate date2 = new CalendarDate(date);
                int Y = date2.getYear();
                int M = date2.getMonth();
                int D = date2.getDay();
                dateStr = Y + "-" + (M<10?("0"+M):M) +"-"+ (D<10?("0"+D):D);
            } else {
                dateStr = ZJUtil.date2String("yyyy-MM-dd", date);
            }
            recordApi.getCloudRecordCalendar(dateStr, calendarCallback);
        } else {
            // 本地录像日历从固定的起始日期查询
            recordApi.getLocalRecordCalendar("1970-01-01", calendarCallback);
        }
    }

    /**
     * Example: a dayRange of 7 gives 6, while 0 or a negative value gives 0, which means today
     * only.
     */
    private int getDayOffset() {
        if (dayRange>0) {
            return dayRange-1;
        }
        return 0;
    }

    /**
     * In cloud mode endTime is ignored and the whole currentDay is fetched; in local mode event
     * snapshots are paged backward from endTime.
     */
    public void loadImagePage(String endTime) {
        if (sourceType==HMTimeLineView.TIME_LINE_MODE_CLOUD) {
            imageApi.getCloudImageList(currentDay, imageListCallback);
        } else {
            imageApi.getLocalImageList(SnapTypeEnum.EVENT, endTime, imagePageSize, imageListCallback);
        }
    }

    /**
     * Pages face snapshots like imageListCallback does but sends no 1003. Names that arrive after
     * the last picture pass are only used by a later loadEventPictures, such as the one posted
     * after a zoom.
     */
    private void loadFaceImages(String endTime) {
        imageApi.getLocalImageList(SnapTypeEnum.FACE, endTime, imagePageSize, new IImageListCallback() {
            @Override
            public void onSuccess(List<ImageBean> result) {
                if (result!=null && result.size()!=0) {
                    List<ImageBean> imageList = result;
                    for (ImageBean bean:imageList) {
                        localImageNames.put(bean.getImageTime(), bean.getImageName());
                    }
                    if (sourceType==HMTimeLineView.TIME_LINE_MODE_CLOUD) {
                        return;
                    }
                    if (imageList.size()<imagePageSize) {
                        return;
                    }
                    String date = imageList.get(imageList.size() - 1).getImageTime();
                    if (!date.split(" ")[0].equals(currentDay)) {
                        return;
                    }
                    loadFaceImages(date);
                }
            }

            @Override
            public void onError(int errorCode) {

            }
        });
    }

    /**
     * Cloud mode reduces startTime to its day and fetches that day only when it is viewable.
     * Otherwise it ends the load the same way a calendar error does: empty video data, null events
     * and calendarLoaded set. Local mode pages from startTime.
     */
    public void loadRecordList(String startTime) {
        if (sourceType==HMTimeLineView.TIME_LINE_MODE_CLOUD) {
            String targetDay = null;
            if (ZJUtil.isRtl()) {
                try {
                    targetDay = startTime.split(" ")[0];
                } catch (Exception e) {
                    e.printStackTrace();
                    targetDay = "";
                }
            } else {
                targetDay = ZJUtil.dateString2dateString(startTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            }
            if (isDayInRange(targetDay)) {
                recordApi.getCloudRecordList(targetDay, recordCallback);
            } else {
                listener.onDismissProgressDialog();
                setTimeLineVideoData(null);
                listener.onGetTimeLineEvent(null);
                calendarLoaded = true;
            }
        } else {
            if (recordApi!= null) {
                recordApi.getLocalRecordList(startTime, recordPageSize, recordCallback);
            }
        }
    }

    /**
     * True when ZJUtil.getTimeDistance from day to now lies between 0 and getDayOffset inclusive;
     * an unparsable day gives false.
     */
    private boolean isDayInRange(String day) {
        try {
            Date objectDate = new SimpleDateFormat("yyyy-MM-dd").parse(day);
            int visibleDay = getDayOffset();
            long distance = ZJUtil.getTimeDistance(objectDate, new Date());
            if (distance>=0 && distance<=visibleDay) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Drops events whose creation time sorts before the minimum time. The comparison is on
     * strings, which orders correctly for zero-padded times in one format.
     */
    private void removeExpiredEvents(List<EventBean> result) {
        String minTime = getMinEventTime(deviceId);
        Iterator<EventBean> iterator = result.iterator();
        while (iterator.hasNext()) {
            synchronized (lock) {
                EventBean next = iterator.next();
                if (next.getCreateTime().compareTo(minTime)<0) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * One request for currentDay; eventCallback handles both outcomes.
     */
    public void loadEvents() {
        if (sourceType==HMTimeLineView.TIME_LINE_MODE_CLOUD) {
            messageApi.getCloudEventList(currentDay, eventCallback);
        } else {
            messageApi.getLocalEventList(currentDay, eventCallback);
        }
    }

    private String getMinEventTime(String deviceId) {
        return "";
    }

    /**
     * 1000 is sent first so the progress dialog closes even when the list is empty. An empty list
     * leaves events and the layout untouched, and 1002 still reports the held events. After an
     * earlier load, only leading entries are shown: with 10 before and 13 now, the loop runs while
     * i < 13-10-1, which shows indices 0 and 1.
     */
    private void onEventListLoaded(List<EventBean> eventList) {
        handler.sendEmptyMessage(1000);
        if (sourceType==1003) {
            removeExpiredEvents(eventList);
        }
        if (eventList!=null && eventList.size()>0) {
            events.clear();
            events.addAll(eventList);
            ZJLog.i(TAG, "onGetEventList new eventList:" + eventList.size());
            if (loadedEventCount > 0) {
                shownEvents.clear();
                for (int i = 0; i< eventList.size()-loadedEventCount-1; i++) {
                    shownEvents.add(eventList.get(i));
                }
            } else {
                shownEvents.clear();
                shownEvents.addAll(eventList);
            }
            loadedEventCount = events.size();
            setTimeLineEventData(mergeTimeEventList(this.currentDay, shownEvents));
            handler.sendEmptyMessage(1001);
        }
        handler.sendEmptyMessage(1002);
    }

    /**
     * latestTime is set to the end of that day in the same string format.
     */
    public void setCurrentDay(String day) {
        this.currentDay = day;
        this.latestTime = day+" 24:00:00";
    }

    IEventListCallback eventCallback = new IEventListCallback() {

        @Override
        public void onSuccess(List<EventBean> result) {
            List<EventBean> eventList = new ArrayList<>();
            int len = result.size();
            // 过滤
            for (int t=0;t<len;t++) {
                EventBean eventBean = result.get(t);
                // Types are treated as bit flags: any bit shared with the mask keeps the event.
                if ((eventBean.getEventType()&eventTypeMask)>0) {
                    eventList.add(eventBean);
                }
            }
            onEventListLoaded(eventList);
        }

        @Override
        public void onError(int errorCode) {
            // Any error is treated as an empty day, so the progress dialog closes and the listener
            // still gets the events already held.
            onEventListLoaded(new ArrayList<EventBean>());
        }
    };

    /**
     * True only in record mode, and only when the device's IoT info reports snapshot JPG support.
     */
    private boolean isSnapJpgSupported() {
        boolean priorSupport = NativeDevice.getInstance().getInnerIoTInfo(this.deviceId).isSupportSnapJpg();
        boolean snapJpgSupport = sourceType==HMTimeLineView.TIME_LINE_MODE_RECORD && priorSupport;
        return snapJpgSupport;
    }

    /**
     * Events are requested only after the record load ends, and the initial scroll is set then
     * too, since the records are known at that point. With records and snapshot support, the icon
     * list is requested 15 seconds later through the handler, where reset can still cancel it.
     */
    private void onRecordListLoaded(boolean hasRecord) {
        handler.sendEmptyMessage(1000);
        loadEvents();
        locateInitialTime();
        if (!hasRecord) {
            setTimeLineVideoData(null);
            calendarLoaded = true;
        } else {
            if (isSnapJpgSupported()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadTimeLineImageList(currentDay+" 00:00:00");
                    }
                }, 15000);
            }
        }
    }

    public void setListener(TimeLineListener listener) {
        this.listener = listener;
    }

    /**
     * The scroll target is picked in this order: initialTime, then the first record's start
     * (newest, because recordCallback sorts before this runs), then the first event, then the
     * current clock time on currentDay. A time on another day keeps its time-of-day part but moves
     * onto currentDay.
     */
    private void locateInitialTime() {
        if (!located) {
            located = true;
            String time = "";
            if (TextUtils.isEmpty(initialTime)) {
                if (records!=null && records.size()>0) {
                    time = records.get(0).getStartTime();
                } else if (events!=null && events.size()>0) {
                    time = events.get(0).getCreateTime();
                } else {
                    time = this.currentDay+" "+ZJUtil.parseTimeFormater("HH:mm:ss");
                }
            } else {
                time = initialTime;
            }
            if (!time.contains(this.currentDay)) {
                String[] split = time.split(" ");
                if (split.length>1) {
                    time = this.currentDay+" "+split[1];
                }
            }
            locateCurTime(time);
        }
    }

    IRecordCalendarCallback calendarCallback = new IRecordCalendarCallback() {
        @Override
        public void onSuccess(List<String> dayList) {
            // The listener gets the days first; the record list for currentDay then loads from
            // midnight.
            listener.onGetTimeLineCalendar(dayList);
            loadRecordList(currentDay+" 00:00:00");
        }

        @Override
        public void onError(int i) {
            // A calendar error ends loading with no video data and null events. It also sets
            // calendarLoaded so new-event notices can reload events.
            handler.sendEmptyMessage(1000);
            setTimeLineVideoData(null);
            listener.onGetTimeLineEvent(null);
            calendarLoaded = true;
        }
    };

    IRecordListCallback recordCallback = new IRecordListCallback() {

        @Override
        public void onError(int errorCode) {
            onRecordListLoaded(false);
        }

        @Override
        public void onSuccess(List<RecordBean> result) {
            if (result!=null) {
                records.addAll(result);
                // A full local page whose last end time is still on currentDay requests the next
                // page from that time and returns before sorting. Sorting and drawing happen once,
                // after the last page.
                if (sourceType==HMTimeLineView.TIME_LINE_MODE_RECORD && result.size()>=recordPageSize) {
                    String time = result.get(result.size() - 1).getEndTime();
                    if (time.split(" ")[0].equals(currentDay)) {
                        loadRecordList(time);
                        return;
                    }
                }
                Collections.sort(records, new Comparator<RecordBean>() {
                    @Override
                    public int compare(RecordBean o1, RecordBean o2) {
                        // Orders by start time string, newest first.
                        return o2.getStartTime().compareTo(o1.getStartTime());
                    }
                });
                // Drawing is posted to the UI thread; calendarLoaded is set there, after the
                // records are drawn.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<RecordBean> recordList = records;
                        if (recordList != null && recordList.size() > 0) {
                            setTimeLineVideoData(mergeTimeLineList(currentDay, records));
                            if (!iconsLoaded) {
                                if (isSnapJpgSupported()) {
                                    listener.onTimeLineIconLoading();
                                }
                            }
                        } else {
                            setTimeLineVideoData(null);
                        }
                        calendarLoaded = true;
                    }
                });
                onRecordListLoaded(true);
            } else {
                onRecordListLoaded(false);
            }
        }
    };

    /**
     * Reloads the day's events on a local new-event notice, but only outside cloud mode and after
     * the first record load has ended.
     */
    ILocalEventNoticeListener localNoticeListener = new ILocalEventNoticeListener() {
        @Override
        public void onLocalNewEventNotify(String deviceId, int type, String infoEx) {
            if (sourceType==HMTimeLineView.TIME_LINE_MODE_CLOUD) {
                return;
            }
            if (!calendarLoaded) {
                return;
            }
            loadEvents();
        }
    };

    /**
     * The cloud counterpart: it ignores notices in record mode and before the first record load
     * has ended.
     */
    IEventNoticeListener eventNoticeListener = new IEventNoticeListener() {

        @Override
        public void onNewEventNotify(String deviceId, int type, String infoEx) {
            ZJLog.e(TAG, "onNewEventNotify deviceId:"+deviceId+",day:"+infoEx+",count:"+type+",hasDrawTimeLine:"+calendarLoaded);
            if (sourceType==HMTimeLineView.TIME_LINE_MODE_RECORD) {
                return;
            }
            if (!calendarLoaded) {
                return;
            }
            loadEvents();
        }

    };

    /**
     * Callbacks to the hosting view. onTimeLineIconLoaded receives -1 for old devices and
     * iconLoader's progress otherwise; onGetTimeLineEvent may receive null when the record load
     * fails or the day is out of range.
     */
    interface TimeLineListener {

        void onGetTimeLineEvent(List<EventBean> eventBeans);

        void onOldGetIconPath(String iconPath);

        void onTimeLineIconLoading();

        void onTimeLineIconLoaded(int count);

        void onTimeLineIconFail();

        void onGetTimeLineCalendar(List<String> recordDays);

        void onDismissProgressDialog();
    }

    /**
     * A placed picture. Snapshot items use picView; face items use faceViews and indicateTop, and
     * addFaceBitmaps appends further circles to faceViews.
     */
    class PicItem {
        public boolean faceMode;
        public String createTime;
        public RoundedImageView picView;
        public List<RoundedImageView> faceViews;
        public int indicateTop;
    }
}
