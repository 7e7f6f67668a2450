/*
 * One class serves two roles, chosen once in the constructor. An instance of TimeLineView builds
 * the scrolling ruler; any other subclass builds the widget, which nests its own TimeLineView and
 * talks to it through rulerListener2 and timeLineListener. On the ruler, every position is derived
 * from latestSeconds and scaleValue. moveTo stores a pending time that applyPendingLocate turns
 * into a scroll offset once the ScrollView has a size, and scroll changes flow back out as
 * onRulerMoved and, once settled, as onTimeSelected. In the widget, startTimeLine leads to
 * showDay, which resets the child and sets pendingPlay, so the first located time starts the
 * stream; after that the stream's timestamps drive followTime. Widget entry points that touch
 * widget views check widgetMode first, while ruler methods assume the ruler views were built.
 */
package com.evlevio.smarthome.viewer.ui.timeline;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.RecordBean;
import com.evlevio.smarthome.viewer.constant.EventType;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.evlevio.smarthome.viewer.util.DensityUtil;
import com.evlevio.smarthome.viewer.util.ZJUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Base of the playback timeline, in two roles.
 * <p>
 * As TimeLineView it is the vertical ruler of one day: 24:00 at the top, 00:00 at the bottom,
 * scaleValue pixels per hour. It draws the recorded spans, the event spans and the event markers
 * (the "filter view"), holds the event pictures TimeLineView places in {@link #container}, and
 * reports the time under the centre line when the user drags it or taps a picture.
 * <p>
 * As HMTimeLineView it is the whole playback widget: the player, a bar with day, zoom, list and
 * download controls, the event-type filter, and below them a TimeLineView or the event list. A
 * time chosen on the ruler or in the list is played from the device's card (TIME_LINE_MODE_RECORD)
 * or from the cloud (TIME_LINE_MODE_CLOUD).
 */
public abstract class BaseTimeLineView extends FrameLayout {
    private static final String TAG = "BaseTimeLineView";
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * 86400. It is also the value latestSeconds falls back to, so an unparsable latestTime puts
     * 24:00 at the ruler's top.
     */
    private static final int DAY_SECONDS = 24 * 60 * 60;
    /**
     * Days shown when startTimeLine gets no day range: the longest cloud storage period.
     */
    private static final int LONGEST_CLOUD_DAYS = 30;
    /**
     * zoom keeps zoomLevel between 1 and this value, so the widget offers three zoom steps.
     */
    private static final int MAX_ZOOM_LEVEL = 3;
    /**
     * The event types TimeLineView keeps by default.
     */
    private static final int ALL_EVENT_TYPES = EventType.MOTION.intValue() | EventType.HUMAN_DETECT.intValue()
            | EventType.FACE.intValue() | EventType.INNER_DOORBELL.intValue();
    /**
     * A drag counts as finished once the ruler has not moved for this long after the finger left.
     */
    private static final long SETTLE_DELAY_MS = 300;

    /**
     * Opaque ARGB colours with alpha 0xFF. COLOR_TICK also draws the picture indicator lines.
     * COLOR_EVENT is both the event-span colour and the marker colour when markers are not
     * coloured by type.
     */
    private static final int COLOR_RECORD = 0xFF4A90E2;
    private static final int COLOR_EVENT = 0xFFF5A623;
    private static final int COLOR_HUMAN = 0xFFE0454F;
    private static final int COLOR_FACE = 0xFF8E6CEF;
    private static final int COLOR_DOORBELL = 0xFF2BB673;
    private static final int COLOR_TICK = 0xFF999999;
    private static final int COLOR_CENTER_LINE = 0xFFFF3B30;

    /**
     * A span of one day in seconds from its 00:00:00, start inclusive, end exclusive.
     */
    protected static final class TimeSegment {
        /**
         * Final, so merge replaces the last kept segment with a new one instead of widening it in
         * place.
         */
        final int start;
        final int end;

        TimeSegment(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * What the ruler tells the widget that holds it.
     */
    interface RulerListener {
        /**
         * locateCurTime has put this time under the centre line.
         */
        void onLocated(String time);

        /**
         * The ruler moved; byUser is true while it follows a drag or a fling.
         */
        void onRulerMoved(String centerTime, boolean byUser);

        /**
         * The user chose this time: a drag came to rest, or a picture or marker was tapped.
         */
        void onTimeSelected(String time);
    }

    /**
     * One event marker of the filter view.
     */
    private static final class Marker {
        /**
         * seconds is createTime converted against currentDay, stored so that sorting, collapsing,
         * hit testing and drawing need no new parse. time keeps the text for chooseTime.
         */
        final String time;
        final int seconds;
        final int type;

        Marker(String time, int seconds, int type) {
            this.time = time;
            this.seconds = seconds;
            this.type = type;
        }
    }

    /**
     * Fixed by the constructor from the runtime class before build runs, so each instance stays
     * either a ruler or a widget for its whole life.
     */
    private final boolean widgetMode;

    // ---- ruler (TimeLineView) ----

    /**
     * Holds the ruler drawing and the pictures TimeLineView adds, at y = indicateLine + position.
     */
    protected FrameLayout container;
    /**
     * The day shown, yyyy-MM-dd, and the time at the ruler's top (currentDay + " 24:00:00").
     */
    protected String currentDay;
    /**
     * Starts as the empty string in buildRuler. Until it is set, latestSeconds treats it as 86400,
     * so the top is 24:00 of currentDay.
     */
    protected String latestTime;
    /**
     * The latest event at or before the time last put under the centre line; its marker is drawn
     * larger.
     */
    protected EventBean beforeLastEvent;
    /**
     * Pixels per hour.
     */
    protected int scaleValue;
    /**
     * Picture sizes in pixels, all set in buildRuler. picHeight is 9/16 of picWidth, so 112 dp
     * wide gives 63 dp tall. This class itself reads only picHeight (through indicateLine) and
     * picLeftMargin (where indicator lines end); the rest are for subclasses.
     */
    protected int picWidth;
    protected int picHeight;
    protected int facePicHeight;
    protected int picDis;
    protected int picIndicDis;
    protected int picLeftMargin;
    /**
     * Space above 24:00 (and below 00:00), so a picture placed at the top still fits.
     */
    protected int indicateLine;

    private RulerScrollView scrollView;
    private RulerView rulerView;
    private TextView centerTimeText;
    private DownloadView downloadView;
    private RulerListener rulerListener;
    /**
     * volatile and, inside this class, replaced as a whole rather than changed in place. The
     * setters use postInvalidate, so onDraw picks up the new list on its next pass.
     */
    private volatile List<TimeSegment> videoSegments = new ArrayList<>();
    private volatile List<TimeSegment> eventSegments = new ArrayList<>();
    /**
     * Positions given to setAlarmPicIndicate, measured from 24:00 like getPositionByTime; onDraw
     * adds indicateLine. clearPictures empties the list together with the pictures.
     */
    private final List<Integer> indicatorYs = new ArrayList<>();
    /**
     * A copy of the events from drawFilterView. findEventAtOrBefore searches this full list, while
     * markers holds only what collapseMarkers keeps of it, latest first.
     */
    private List<EventBean> markerEvents = new ArrayList<>();
    private List<Marker> markers = new ArrayList<>();
    /**
     * Off until showFilterView. removeAllViews and reload turn it off again, so markers from an
     * older day or scale are not drawn or tapped.
     */
    private boolean markersShown;
    private boolean markersClickable;
    private boolean markersByType;
    /**
     * Non-null means a move is waiting for the next layout of the ScrollView. onSizeChanged checks
     * it so that a queued move is not replaced by the old centre time.
     */
    private String pendingLocateTime;
    private boolean pendingLocateNotify;
    /**
     * Centre time at the moment a download range began. Non-null means a range is being chosen:
     * followTime then leaves the ruler alone, and every scroll updates downloadView.
     */
    private String downloadStartTime;
    /**
     * One shared instance, so removeCallbacks can cancel a posted settle check before another is
     * posted.
     */
    private final Runnable settleTask = new Runnable() {
        @Override
        public void run() {
            onScrollSettled();
        }
    };
    /**
     * Midnight of the last day parsed, in milliseconds, so secondsOfDay parses each day only once
     * while the day stays the same.
     */
    private String parsedDay;
    private long parsedDayStart;
    /**
     * Result of latestSeconds together with the day and latestTime text it was computed from.
     * Starting at DAY_SECONDS matches the fallback for an empty latestTime.
     */
    private String cachedLatestDay;
    private String cachedLatestTime;
    private int cachedLatestSeconds = DAY_SECONDS;

    // ---- widget (HMTimeLineView) ----

    private String deviceId;
    private String deviceName;
    /**
     * Only the two mode constants are ever stored here: startTimeLine maps any mode other than
     * cloud to record.
     */
    private int sourceType = HMTimeLineView.TIME_LINE_MODE_RECORD;
    /**
     * Ranges from 1 to MAX_ZOOM_LEVEL. zoom alone changes it, and startTimeLine passes it to the
     * child's setup.
     */
    private int zoomLevel = 1;
    private boolean showFace;
    private boolean navigationShown;
    private TimeLineView timeLine;
    /**
     * True between a setup of the child and destroy. continueStream, applyEventFilter and destroy
     * need a set-up child and check it.
     */
    private boolean timeLineSetUp;
    private ZJMediaRenderView renderView;
    /**
     * Device the render view's stream was last initialised for. playAt calls initStream again only
     * when the device differs, and destroy clears it so the next playAt initialises afresh.
     */
    private String streamDeviceId;
    /**
     * True from playAt opening a record or cloud stream until stopStream. paused only means
     * something while this is true, and stopStream resets both.
     */
    private boolean streamOpen;
    private boolean paused;
    private boolean muted;
    /**
     * Set when a day starts loading: the first time the ruler is put on is played.
     */
    private boolean pendingPlay;
    /**
     * Full date and time last played or reported by the stream. continueStream resumes from it,
     * the navigation title shows it, and showDay clears it.
     */
    private String playTime;
    /**
     * Days with recordings as yyyy-MM-dd text. Because the form has a fixed width, plain string
     * comparison orders them by date, which neighbourDay relies on.
     */
    private final List<String> recordDays = new ArrayList<>();
    private TimeLineAdapter eventAdapter;
    private RecyclerView eventList;
    private FrameLayout playerFrame;
    private LinearLayout panel;
    private LinearLayout navigationBar;
    private TextView navigationTitle;
    /**
     * Two of each: one set in the toolbar and one in the navigation bar. updatePlayerButtons sets
     * the icons of both together.
     */
    private final List<ImageView> playButtons = new ArrayList<>();
    private final List<ImageView> muteButtons = new ArrayList<>();
    private ProgressBar progressBar;
    private TextView emptyText;
    private ImageView previewImage;
    private TextView dayText;
    private TextView prevDayButton;
    private TextView nextDayButton;
    private TextView listButton;
    private TextView buyCloudButton;
    private LinearLayout filterBar;
    private CheckBox motionFilter;
    private CheckBox humanFilter;
    private CheckBox faceFilter;
    private LinearLayout downloadBar;
    private TextView downloadText;
    /**
     * The widget's side of a range choice, true from startDownload until finishDownload. During
     * that time the ruler holds the start time.
     */
    private boolean downloadMode;
    private HMTimeLineView.DownloadVideoCallback downloadCallback;
    /**
     * The mask last sent to the child. applyEventFilter reloads the day only when a new mask
     * differs from it.
     */
    private int eventMask = ALL_EVENT_TYPES;
    /**
     * True only after onTimeLineIconLoaded, until the next loading, failure or showDay.
     * showPreview looks up per-minute icons only while it is set.
     */
    private boolean iconsReady;
    /**
     * oldIconPath is the preview's fallback picture. previewPath is the file the preview currently
     * shows, so the same file is not decoded twice.
     */
    private String oldIconPath;
    private String previewPath;

    public BaseTimeLineView(Context context) {
        super(context);
        // Set before build, which reads it. TimeLineView and its subclasses become rulers; every
        // other subclass becomes a widget.
        widgetMode = !(this instanceof TimeLineView);
        build(context);
    }

    /**
     * Only stores the device id. Nothing loads or plays until startTimeLine runs with an id.
     */
    public BaseTimeLineView(Context context, String deviceId) {
        super(context);
        widgetMode = !(this instanceof TimeLineView);
        this.deviceId = deviceId;
        build(context);
    }

    public BaseTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        widgetMode = !(this instanceof TimeLineView);
        build(context);
    }

    public BaseTimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        widgetMode = !(this instanceof TimeLineView);
        build(context);
    }

    private void build(Context context) {
        if (widgetMode) {
            buildWidget(context);
        } else {
            buildRuler(context);
        }
    }

    private int dp(float value) {
        return DensityUtil.dpToPx(getContext(), value);
    }

    /**
     * Runs the work on the UI thread: at once when already there, posted otherwise. TimeLineView
     * calls in from SDK callbacks, which may arrive on other threads.
     */
    private void runOnUi(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            // Posted work runs later, so a caller off the UI thread must not expect its effect to
            // be visible when this returns.
            post(work);
        }
    }

    // =============================== ruler ===============================

    private void buildRuler(Context context) {
        // The starting scale comes from a dimension resource; every other size is derived from dp.
        // indicateLine is set to picHeight, so a picture at 24:00 has room above the ruler.
        scaleValue = getResources().getDimensionPixelSize(R.dimen.dp_240);
        picWidth = dp(112);
        picHeight = picWidth * 9 / 16;
        facePicHeight = dp(28);
        picDis = dp(4);
        picIndicDis = dp(4);
        picLeftMargin = getResources().getDimensionPixelSize(R.dimen.dp_201);
        indicateLine = picHeight;
        latestTime = "";

        // The tree is ScrollView, then container, then RulerView as container's first child.
        // clearPictures relies on RulerView being the one child of container to keep.
        scrollView = new RulerScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        // Content scrolls through the padding, which lets 24:00 and 00:00 reach the centre line.
        scrollView.setClipToPadding(false);
        container = new FrameLayout(context);
        rulerView = new RulerView(context);
        container.addView(rulerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rulerHeight()));
        scrollView.addView(container, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Added after the ScrollView, so it draws above the ruler. It stays hidden until
        // startDownloadRange.
        downloadView = new DownloadView(context);
        downloadView.setVisibility(GONE);
        addView(downloadView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Centred vertically in this view, which the ScrollView fills. It therefore marks the same
        // y that centerPosition computes: scrollY plus half the ScrollView height.
        View centerLine = new View(context);
        centerLine.setBackgroundColor(COLOR_CENTER_LINE);
        addView(centerLine, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1), Gravity.CENTER_VERTICAL));

        centerTimeText = new TextView(context);
        centerTimeText.setTextColor(COLOR_CENTER_LINE);
        centerTimeText.setTextSize(12);
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL);
        textParams.setMarginEnd(dp(8));
        addView(centerTimeText, textParams);
        // Lifts the label by 10 dp so it sits just above the centre line instead of across it.
        centerTimeText.setTranslationY(-dp(10));
    }

    /**
     * Example: a scale of 240 px per hour and indicateLine of 63 px give 63 * 2 + 24 * 240 = 5886
     * px.
     */
    private int rulerHeight() {
        return indicateLine * 2 + 24 * scaleValue;
    }

    void setRulerListener(RulerListener listener) {
        this.rulerListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (widgetMode) {
            return;
        }
        // Read before the ruler takes the new size, and put back once it has.
        String center = pendingLocateTime == null ? getCenterTime() : null;
        // With this padding the content top (24:00 minus indicateLine) can sit at the centre line.
        int padding = Math.max(0, h / 2 - indicateLine);
        // Example: h = 1000 and indicateLine = 63 give a padding of 437. At scrollY 0, content y
        // 63 (24:00) then lies at 437 + 63 = 500, the centre.
        scrollView.setPadding(0, padding, 0, padding);
        // Moves back to the time read before the resize. If a layout is still pending, moveTo
        // queues the move and onLayout applies it.
        if (center != null) {
            moveTo(center, false);
        }
    }

    private int secondsOfDay(String time) {
        return secondsOfDay(currentDay, time);
    }

    /**
     * Seconds from the start of the day; other days give values below 0 or from 86400 up, and
     * "24:00:00" gives 86400. Integer.MIN_VALUE when the text does not parse.
     */
    private synchronized int secondsOfDay(String day, String time) {
        if (TextUtils.isEmpty(time) || TextUtils.isEmpty(day)) {
            return Integer.MIN_VALUE;
        }
        // Lenient, so that hour 24 rolls over to the next day's 00:00.
        SimpleDateFormat format = new SimpleDateFormat(TIME_PATTERN, Locale.US);
        // The method is synchronized, so parsedDay and parsedDayStart are always read and written
        // as a pair.
        try {
            long dayStart;
            // Only the day's midnight is cached; the time text is parsed on every call.
            if (day.equals(parsedDay)) {
                dayStart = parsedDayStart;
            } else {
                dayStart = format.parse(day + " 00:00:00").getTime();
                parsedDayStart = dayStart;
                parsedDay = day;
            }
            // The division drops milliseconds. Example: 01:00:30 of the same day gives 3630, and
            // 23:59:59 of the day before gives -1.
            return (int) ((format.parse(time).getTime() - dayStart) / 1000);
        } catch (ParseException e) {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Seconds of latestTime, kept until currentDay or latestTime change: the ruler needs it for
     * every position it draws.
     */
    private synchronized int latestSeconds() {
        String day = currentDay;
        String latest = latestTime;
        if (!TextUtils.equals(day, cachedLatestDay) || !TextUtils.equals(latest, cachedLatestTime)) {
            int seconds = secondsOfDay(day, latest);
            // Example: latestTime of currentDay plus " 24:00:00" gives 86400. An empty or
            // unparsable latestTime also gives 86400. The nested secondsOfDay call takes the same
            // lock again, which Java permits.
            cachedLatestSeconds = seconds == Integer.MIN_VALUE ? DAY_SECONDS : seconds;
            cachedLatestDay = day;
            cachedLatestTime = latest;
        }
        return cachedLatestSeconds;
    }

    /**
     * Example: at 240 px per hour with the top at 86400, 12:00 (43200) lies (86400 - 43200) / 3600
     * * 240 = 2880 px down. A time after latestTime gives a negative value.
     */
    private float positionOfSeconds(int seconds) {
        return (latestSeconds() - seconds) / 3600f * scaleValue;
    }

    /**
     * Distance in pixels from the ruler's top (latestTime) down to the time, or -1 when the time
     * does not parse.
     */
    protected float getPositionByTime(String time) {
        int seconds = secondsOfDay(time);
        if (seconds == Integer.MIN_VALUE) {
            return -1;
        }
        return positionOfSeconds(seconds);
    }

    /**
     * The inverse of positionOfSeconds, rounded to the second and clamped to 0 through 86399, so
     * positions above 24:00 or below 00:00 still give a time of currentDay. Example: 2880 px at
     * 240 px per hour gives second 43200.
     */
    private String timeAtPosition(float position) {
        int seconds = Math.round(latestSeconds() - position / scaleValue * 3600f);
        seconds = Math.max(0, Math.min(DAY_SECONDS - 1, seconds));
        return currentDay + " " + ZJUtil.generateTime(seconds);
    }

    /**
     * The time under the centre line, or null before the ruler has a day and a size.
     */
    String getCenterTime() {
        if (TextUtils.isEmpty(currentDay) || scrollView.getHeight() == 0) {
            return null;
        }
        return timeAtPosition(centerPosition());
    }

    /**
     * Content y under the centre line, minus the top padding and indicateLine, which gives the
     * distance below 24:00. Example: scrollY 0, height 1000, padding 437 and indicateLine 63 give
     * 0, which is latestTime.
     */
    private float centerPosition() {
        return scrollView.getScrollY() + scrollView.getHeight() / 2f - scrollView.getPaddingTop() - indicateLine;
    }

    /**
     * Puts the time under the centre line and tells the widget. Before the ruler is laid out the
     * move waits for the layout.
     */
    protected void locateCurTime(final String time) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                moveTo(time, true);
            }
        });
    }

    /**
     * Moves the ruler along with playback. Ignored while the user is dragging it or choosing a
     * download range.
     */
    void followTime(String time) {
        if (scrollView.userScrolling || downloadStartTime != null) {
            return;
        }
        moveTo(time, false);
    }

    /**
     * Refuses and logs times that do not parse, or that lie after latestTime (a negative
     * position); any earlier pending move is then kept. Otherwise the time replaces the pending
     * one and is applied at once only when the ScrollView has a height and no layout pending;
     * RulerScrollView.onLayout applies it in every other case.
     */
    private void moveTo(String time, boolean notify) {
        if (getPositionByTime(time) < 0) {
            ZJLog.e(TAG, "locate: bad time " + time);
            return;
        }
        pendingLocateTime = time;
        pendingLocateNotify = notify;
        if (scrollView.getHeight() > 0 && !scrollView.isLayoutRequested()) {
            applyPendingLocate();
        }
    }

    private void applyPendingLocate() {
        String time = pendingLocateTime;
        if (time == null) {
            return;
        }
        // Cleared first, so the next onLayout does not repeat the move.
        pendingLocateTime = null;
        float position = getPositionByTime(time);
        // The inverse of centerPosition: the content y of the time is put at half the height.
        // ScrollView clamps the value to its scroll range, so a time near either end may sit
        // off-centre.
        scrollView.scrollTo(0, Math.round(position + indicateLine + scrollView.getPaddingTop() - scrollView.getHeight() / 2f));
        // Shows only the text after the first space, the clock part.
        centerTimeText.setText(time.contains(" ") ? time.substring(time.indexOf(' ') + 1) : time);
        // Recomputed on every located time, so the enlarged marker follows playback and taps.
        beforeLastEvent = findEventAtOrBefore(secondsOfDay(time));
        rulerView.invalidate();
        if (pendingLocateNotify && rulerListener != null) {
            final String located = time;
            // Posted, because this may run inside a layout pass and the widget starts playback.
            post(new Runnable() {
                @Override
                public void run() {
                    rulerListener.onLocated(located);
                }
            });
        }
    }

    /**
     * Linear scan for the latest event not after the given second. An event whose time does not
     * parse comes out as Integer.MIN_VALUE, never beats the start value and is skipped. Among
     * events at the same second, the first in the list wins. Returns null when no event is early
     * enough.
     */
    private EventBean findEventAtOrBefore(int seconds) {
        EventBean found = null;
        int foundSeconds = Integer.MIN_VALUE;
        for (EventBean event : markerEvents) {
            int eventSeconds = secondsOfDay(event.getCreateTime());
            if (eventSeconds <= seconds && eventSeconds > foundSeconds) {
                found = event;
                foundSeconds = eventSeconds;
            }
        }
        return found;
    }

    /**
     * Runs on every scroll change, whether from a drag, a fling or scrollTo in code. byUser
     * carries userScrolling so the widget can tell these apart.
     */
    private void onRulerScrolled() {
        String center = getCenterTime();
        if (center == null) {
            return;
        }
        centerTimeText.setText(center.substring(center.indexOf(' ') + 1));
        // While a range is being chosen, the range end follows the centre line on every step.
        if (downloadStartTime != null) {
            updateDownloadRange();
        }
        if (rulerListener != null) {
            rulerListener.onRulerMoved(center, scrollView.userScrolling);
        }
    }

    /**
     * A finger back on the ruler means the gesture goes on. ACTION_DOWN has then already removed
     * the task, and the next lift posts it again.
     */
    private void onScrollSettled() {
        if (scrollView.fingerDown) {
            return;
        }
        scrollView.userScrolling = false;
        String center = getCenterTime();
        if (center != null && rulerListener != null) {
            rulerListener.onTimeSelected(center);
        }
    }

    /**
     * Clears what belongs to the day shown: the pictures and their indicators, the spans and the
     * markers. The ruler drawing itself stays.
     */
    @Override
    public void removeAllViews() {
        // In the widget this is FrameLayout's own removeAllViews. Only the ruler redefines it, and
        // the ruler keeps its fixed children.
        if (widgetMode) {
            super.removeAllViews();
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                clearPictures();
                videoSegments = new ArrayList<>();
                eventSegments = new ArrayList<>();
                markerEvents = new ArrayList<>();
                markers = new ArrayList<>();
                markersShown = false;
                beforeLastEvent = null;
                rulerView.invalidate();
            }
        });
    }

    /**
     * Walks backwards, so removing a child does not shift the ones still to be visited. rulerView
     * is the one child kept.
     */
    private void clearPictures() {
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            if (container.getChildAt(i) != rulerView) {
                container.removeViewAt(i);
            }
        }
        indicatorYs.clear();
    }

    /**
     * Rebuilds the ruler for a new scaleValue. The pictures and markers are dropped, because
     * TimeLineView places them again for the new scale, and the time under the centre line is kept.
     * zoomIn only tells the direction, for the log.
     */
    protected void reload(boolean zoomIn) {
        ZJLog.i(TAG, "reload zoomIn:" + zoomIn + ",scale:" + scaleValue);
        // Read with the current scroll offset and scale, then restored by moveTo once the ruler
        // has its new height.
        String center = getCenterTime();
        clearPictures();
        markersShown = false;
        // Setting layout params requests a layout, so moveTo queues the move and
        // RulerScrollView.onLayout applies it at the new height.
        ViewGroup.LayoutParams params = rulerView.getLayoutParams();
        params.height = rulerHeight();
        rulerView.setLayoutParams(params);
        if (center != null) {
            moveTo(center, false);
        }
        rulerView.invalidate();
    }

    /**
     * Recorded spans of the day from the record list: each record is cut to the day, and spans
     * that touch or overlap are joined.
     */
    protected List<TimeSegment> mergeTimeLineList(String day, List<RecordBean> records) {
        List<TimeSegment> spans = new ArrayList<>();
        if (records != null) {
            for (RecordBean record : records) {
                // A record whose end is missing, unparsable or not after its start lasts one
                // second.
                addSpan(spans, day, record.getStartTime(), record.getEndTime(), 1);
            }
        }
        return merge(spans);
    }

    /**
     * Event spans of the day: createTime to endTime, or createTime plus the duration when there is
     * no end; an event lasts at least one second.
     */
    protected List<TimeSegment> mergeTimeEventList(String day, List<EventBean> events) {
        List<TimeSegment> spans = new ArrayList<>();
        if (events != null) {
            for (EventBean event : events) {
                // Example: createTime 10:00:00 with no endTime and duration 0 gives the span 36000
                // to 36001.
                addSpan(spans, day, event.getCreateTime(), event.getEndTime(), Math.max(1, event.getDuration()));
            }
        }
        return merge(spans);
    }

    /**
     * Times are counted from the given day. A span that began the evening before has a negative
     * start, which is cut to 0; one running past midnight is cut to 86400. Example: 23:59:50 to
     * 00:00:10 the next day gives 86390 to 86410, cut to 86390 to 86400. A span lying wholly on
     * another day ends up empty and is dropped, as is one whose start does not parse.
     */
    private void addSpan(List<TimeSegment> spans, String day, String startTime, String endTime, int fallbackSeconds) {
        int start = secondsOfDay(day, startTime);
        int end = secondsOfDay(day, endTime);
        if (start == Integer.MIN_VALUE) {
            return;
        }
        if (end == Integer.MIN_VALUE || end <= start) {
            end = start + fallbackSeconds;
        }
        start = Math.max(0, start);
        end = Math.min(DAY_SECONDS, end);
        if (end > start) {
            spans.add(new TimeSegment(start, end));
        }
    }

    /**
     * Sorts the given list in place by start, then folds it. A span that starts at or before the
     * last kept end extends that span, so touching spans join as well. Example: [0,10), [10,20)
     * and [30,40) become [0,20) and [30,40). The start subtraction cannot overflow because starts
     * lie within 0 to 86400.
     */
    private static List<TimeSegment> merge(List<TimeSegment> spans) {
        Collections.sort(spans, new Comparator<TimeSegment>() {
            @Override
            public int compare(TimeSegment o1, TimeSegment o2) {
                return o1.start - o2.start;
            }
        });
        List<TimeSegment> merged = new ArrayList<>();
        for (TimeSegment span : spans) {
            TimeSegment last = merged.isEmpty() ? null : merged.get(merged.size() - 1);
            if (last != null && span.start <= last.end) {
                merged.set(merged.size() - 1, new TimeSegment(last.start, Math.max(last.end, span.end)));
            } else {
                merged.add(span);
            }
        }
        return merged;
    }

    /**
     * Null becomes an empty list, so onDraw can iterate without a check. postInvalidate works from
     * any thread.
     */
    protected void setTimeLineVideoData(List<TimeSegment> segments) {
        videoSegments = segments == null ? new ArrayList<TimeSegment>() : segments;
        rulerView.postInvalidate();
    }

    protected void setTimeLineEventData(List<TimeSegment> segments) {
        eventSegments = segments == null ? new ArrayList<TimeSegment>() : segments;
        rulerView.postInvalidate();
    }

    /**
     * Draws the short line from the ruler to a picture placed for the event at this position.
     */
    protected void setAlarmPicIndicate(int yPosition) {
        // Positions are not checked for duplicates, so the same position given twice is drawn
        // twice.
        indicatorYs.add(yPosition);
        rulerView.invalidate();
    }

    /**
     * A tap on the picture puts its event time under the centre line and chooses it.
     */
    protected void setAlarmPicClickListener(View view, final String time) {
        // Replaces any click listener the picture view already had.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTime(time);
            }
        });
    }

    /**
     * moveTo gets false, so onLocated is not sent; the choice is reported once, directly as
     * onTimeSelected, even while the move still waits for a layout.
     */
    private void chooseTime(String time) {
        moveTo(time, false);
        if (rulerListener != null) {
            rulerListener.onTimeSelected(time);
        }
    }

    /**
     * Prepares the event markers of the filter view, one per event. Events closer together than a
     * marker at the current scale share one marker, the later one.
     */
    protected void drawFilterView(List<EventBean> events, int zoomLevel) {
        // zoomLevel goes only into the log. The marker spacing follows scaleValue.
        ZJLog.i(TAG, "drawFilterView events:" + (events == null ? 0 : events.size()) + ",zoom:" + zoomLevel);
        markerEvents = events == null ? new ArrayList<EventBean>() : new ArrayList<>(events);
        collapseMarkers();
    }

    private void collapseMarkers() {
        List<Marker> all = new ArrayList<>();
        for (EventBean event : markerEvents) {
            int seconds = secondsOfDay(event.getCreateTime());
            if (seconds != Integer.MIN_VALUE) {
                all.add(new Marker(event.getCreateTime(), seconds, event.getEventType()));
            }
        }
        // Latest first, so that of two close markers the later event is kept.
        Collections.sort(all, new Comparator<Marker>() {
            @Override
            public int compare(Marker o1, Marker o2) {
                return o2.seconds - o1.seconds;
            }
        });
        // 10 dp expressed in seconds at the current scale. Example: with 10 dp = 30 px at 240 px
        // per hour, the gap is 30 * 3600 / 240 = 450 s.
        float minGapSeconds = dp(10) * 3600f / scaleValue;
        List<Marker> kept = new ArrayList<>();
        for (Marker marker : all) {
            // Each marker is compared with the last one kept, not with the one before it. Example:
            // with a gap of 450 and markers at 1000, 700 and 400, 1000 is kept, 700 is dropped
            // (300 apart) and 400 is kept (600 apart). Two events at the same second always
            // collapse into one.
            if (kept.isEmpty() || kept.get(kept.size() - 1).seconds - marker.seconds >= minGapSeconds) {
                kept.add(marker);
            }
        }
        markers = kept;
    }

    /**
     * Shows the markers prepared by drawFilterView. needClickFilter lets a tap on a marker choose
     * its event; needFilter colours each marker by event type, to match the type filter; zoomChanged
     * gathers the markers again for the new scale.
     */
    protected void showFilterView(boolean needClickFilter, boolean needFilter, boolean zoomChanged) {
        if (zoomChanged) {
            collapseMarkers();
        }
        markersShown = true;
        markersClickable = needClickFilter;
        markersByType = needFilter;
        rulerView.invalidate();
    }

    /**
     * Before the ruler has a day and a size, this does nothing and leaves downloadStartTime null,
     * so no range is in progress.
     */
    void startDownloadRange() {
        downloadStartTime = getCenterTime();
        if (downloadStartTime == null) {
            return;
        }
        downloadView.reset();
        downloadView.setVisibility(VISIBLE);
        updateDownloadRange();
    }

    /**
     * Start of the download range, or null when no range is being chosen.
     */
    String getDownloadStartTime() {
        return downloadStartTime;
    }

    private void updateDownloadRange() {
        float start = getPositionByTime(downloadStartTime);
        float end = centerPosition();
        // Duration in milliseconds from the pixel distance. Example: 60 px apart at 240 px per
        // hour gives 60 / 240 * 3600 * 1000 = 900000. The absolute value covers scrolling to
        // either side of the start.
        downloadView.setDurationText(Math.abs((long) ((end - start) / scaleValue * 3600f * 1000)));
        downloadView.setStartPos(start);
        downloadView.setEndPos(end);
    }

    void stopDownloadRange() {
        // Clearing the start lets followTime move the ruler with playback again.
        downloadStartTime = null;
        downloadView.reset();
        downloadView.setVisibility(GONE);
    }

    /**
     * The ScrollView of the ruler; it tells apart moves made by the user from moves made in code.
     */
    private final class RulerScrollView extends ScrollView {
        /**
         * True only between ACTION_DOWN and ACTION_UP or ACTION_CANCEL.
         */
        boolean fingerDown;
        /**
         * True from the moment a finger goes down until the ruler has come to rest.
         */
        boolean userScrolling;
        private int scrollYAtDown;

        RulerScrollView(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    fingerDown = true;
                    userScrolling = true;
                    // Kept so that, when the finger lifts, a tap can be told apart from a drag.
                    scrollYAtDown = getScrollY();
                    // A new touch cancels a settle check left over from an earlier fling.
                    removeCallbacks(settleTask);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    fingerDown = false;
                    // A tap that did not move the ruler chooses nothing here (a picture handles
                    // its own tap).
                    if (getScrollY() == scrollYAtDown) {
                        userScrolling = false;
                    } else {
                        // No removeCallbacks is needed here, because ACTION_DOWN has already
                        // removed any earlier task.
                        postDelayed(settleTask, SETTLE_DELAY_MS);
                    }
                    break;
                default:
                    break;
            }
            // The event still goes to ScrollView, so scrolling, flinging and taps on pictures and
            // RulerView behave as usual.
            return super.dispatchTouchEvent(ev);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            // Reported for every scroll change before the settle logic, so the centre text and the
            // range follow flings too.
            onRulerScrolled();
            if (userScrolling && !fingerDown) {
                // A fling keeps moving after the finger left: wait until it stops.
                removeCallbacks(settleTask);
                postDelayed(settleTask, SETTLE_DELAY_MS);
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // After layout the ScrollView's height and scroll range are current, so a move queued
            // by moveTo is applied here.
            applyPendingLocate();
        }
    }

    /**
     * Draws the ruler: hour and ten-minute ticks with labels, the recorded spans, the event spans
     * over them, the picture indicators and the event markers.
     */
    private final class RulerView extends View {
        private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint spanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect clip = new Rect();
        private final GestureDetector tapDetector;
        /**
         * Horizontal layout: labels end at 48 dp; hour ticks start at 54 dp and ten-minute ticks
         * at 62 dp, both running to 72 dp; the span bar spans 72 to 96 dp; markers are centred at
         * 112 dp.
         */
        private final int labelRight = dp(48);
        private final int tickLeft = dp(54);
        private final int barLeft = dp(72);
        private final int barRight = dp(96);
        private final int markerX = dp(112);
        private final int markerRadius = dp(4);

        RulerView(Context context) {
            super(context);
            tickPaint.setColor(COLOR_TICK);
            tickPaint.setStrokeWidth(dp(1));
            textPaint.setColor(COLOR_TICK);
            textPaint.setTextSize(dp(11));
            textPaint.setTextAlign(Paint.Align.RIGHT);
            tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // When this returns false and the view is not clickable, RulerView declines
                    // the touch and receives no more of it. When it returns true, ScrollView can
                    // still take the gesture over once it turns into a drag.
                    return markersShown && markersClickable;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    Marker marker = markerAt(e.getX(), e.getY());
                    if (marker == null) {
                        return false;
                    }
                    chooseTime(marker.time);
                    return true;
                }
            });
        }

        /**
         * Content y of a second of the day. Example: at 240 px per hour with indicateLine 63 and
         * the top at 86400, 00:00 lies at 63 + 5760 = 5823.
         */
        private float yOf(int seconds) {
            return indicateLine + positionOfSeconds(seconds);
        }

        /**
         * The hit area reaches 4 radii to either side of the marker column and 3 radii above or
         * below a marker; with a 12 px radius that is 48 px and 36 px. Because markers is latest
         * first, the later event wins where hit areas overlap.
         */
        private Marker markerAt(float x, float y) {
            if (Math.abs(x - markerX) > markerRadius * 4) {
                return null;
            }
            for (Marker marker : markers) {
                if (Math.abs(yOf(marker.seconds) - y) <= markerRadius * 3) {
                    return marker;
                }
            }
            return null;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return tapDetector.onTouchEvent(event) || super.onTouchEvent(event);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The clip is the visible part of this tall view. Only ticks inside it, plus one
            // ten-minute step of margin, are drawn.
            canvas.getClipBounds(clip);
            int right = getWidth();

            spanPaint.setColor(0x14000000);
            // A faint bar behind the whole day: yOf(86400) is its top and yOf(0) its bottom.
            canvas.drawRect(barLeft, yOf(DAY_SECONDS), barRight, yOf(0), spanPaint);
            spanPaint.setColor(COLOR_RECORD);
            for (TimeSegment span : videoSegments) {
                // Later times are higher up, so yOf(end) is the rectangle's top. Event spans are
                // drawn after recordings and cover them.
                canvas.drawRect(barLeft, yOf(span.end), barRight, yOf(span.start), spanPaint);
            }
            spanPaint.setColor(COLOR_EVENT);
            for (TimeSegment span : eventSegments) {
                canvas.drawRect(barLeft, yOf(span.end), barRight, yOf(span.start), spanPaint);
            }

            // Ten-minute ticks; a label on every tick when there is room for it, else on the hour.
            float tenMinutes = scaleValue / 6f;
            // Example: 240 px per hour gives 40 px per ten minutes. With 33 px text the threshold
            // is 82.5 px, so only hours are labelled.
            boolean labelEveryTick = tenMinutes >= textPaint.getTextSize() * 2.5f;
            // Runs up to 1440 inclusive, so 24:00 gets a tick and a label too.
            for (int minute = 0; minute <= 24 * 60; minute += 10) {
                float y = yOf(minute * 60);
                if (y < clip.top - tenMinutes || y > clip.bottom + tenMinutes) {
                    continue;
                }
                boolean hour = minute % 60 == 0;
                canvas.drawLine(hour ? tickLeft : tickLeft + dp(8), y, barLeft, y, tickPaint);
                if (hour || labelEveryTick) {
                    String label = String.format(Locale.US, "%02d:%02d", minute / 60, minute % 60);
                    // drawText places the baseline at y. Adding a third of the text size brings
                    // the label roughly level with its tick.
                    canvas.drawText(label, labelRight, y + textPaint.getTextSize() / 3, textPaint);
                }
            }

            for (Integer y : indicatorYs) {
                float lineY = indicateLine + y;
                // Each indicator runs from the span bar to the picture's left margin, but never
                // past the view's width.
                canvas.drawLine(barRight, lineY, Math.min(right, picLeftMargin), lineY, tickPaint);
            }

            if (markersShown) {
                // Compared by second, so the marker at beforeLastEvent's second is drawn 1.5 times
                // larger. If collapsing dropped that event's marker, no marker is enlarged.
                int highlighted = beforeLastEvent == null ? Integer.MIN_VALUE : secondsOfDay(beforeLastEvent.getCreateTime());
                for (Marker marker : markers) {
                    markerPaint.setColor(markersByType ? colorOf(marker.type) : COLOR_EVENT);
                    float radius = marker.seconds == highlighted ? markerRadius * 1.5f : markerRadius;
                    canvas.drawCircle(markerX, yOf(marker.seconds), radius, markerPaint);
                }
            }
        }

        /**
         * Both doorbell types share one colour. Any type not listed here gets COLOR_EVENT.
         */
        private int colorOf(int type) {
            if (type == EventType.HUMAN_DETECT.intValue()) {
                return COLOR_HUMAN;
            } else if (type == EventType.FACE.intValue()) {
                return COLOR_FACE;
            } else if (type == EventType.INNER_DOORBELL.intValue() || type == EventType.DOORBELL.intValue()) {
                return COLOR_DOORBELL;
            }
            return COLOR_EVENT;
        }
    }

    // =============================== widget ===============================

    private void buildWidget(Context context) {
        // A vertical root: the player on top and the panel below, which takes the rest. The panel
        // holds the toolbar, the filter and action bar, the download bar, and a body where the
        // event list covers the ruler while it is shown.
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The player is 16:9 of the width, or fills the widget while the navigation bar is shown.
        playerFrame = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Example: 1080 px wide gives 1080 * 9 / 16 = 607 px tall after integer division.
                if (!navigationShown) {
                    int width = MeasureSpec.getSize(widthMeasureSpec);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        playerFrame.setBackgroundColor(Color.BLACK);
        root.addView(playerFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        renderView = new ZJMediaRenderView(context);
        playerFrame.addView(renderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        previewImage = new ImageView(context);
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        previewImage.setVisibility(GONE);
        playerFrame.addView(previewImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        emptyText = new TextView(context);
        emptyText.setTextColor(Color.WHITE);
        emptyText.setText(R.string.time_line_no_record);
        emptyText.setVisibility(GONE);
        playerFrame.addView(emptyText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        playerFrame.addView(progressBar, new LayoutParams(dp(36), dp(36), Gravity.CENTER));

        navigationBar = new LinearLayout(context);
        navigationBar.setGravity(Gravity.CENTER_VERTICAL);
        navigationBar.setBackgroundColor(0x80000000);
        navigationBar.setPadding(dp(8), 0, dp(8), 0);
        navigationBar.setVisibility(GONE);
        navigationTitle = new TextView(context);
        navigationTitle.setTextColor(Color.WHITE);
        navigationBar.addView(navigationTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addPlayerButtons(navigationBar);
        playerFrame.addView(navigationBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44), Gravity.BOTTOM));

        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        root.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout toolbar = new LinearLayout(context);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        toolbar.setPadding(dp(4), 0, dp(4), 0);
        panel.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        prevDayButton = addTextButton(toolbar, "<", new OnClickListener() {
            @Override
            public void onClick(View v) {
                stepDay(-1);
            }
        });
        dayText = new TextView(context);
        dayText.setGravity(Gravity.CENTER);
        toolbar.addView(dayText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        nextDayButton = addTextButton(toolbar, ">", new OnClickListener() {
            @Override
            public void onClick(View v) {
                stepDay(1);
            }
        });
        // A spacer with weight 1 pushes the buttons after it to the toolbar's end.
        toolbar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        addPlayerButtons(toolbar);
        addTextButton(toolbar, "\u2212", new OnClickListener() {
            @Override
            public void onClick(View v) {
                zoom(-1);
            }
        });
        addTextButton(toolbar, "+", new OnClickListener() {
            @Override
            public void onClick(View v) {
                zoom(1);
            }
        });

        LinearLayout secondBar = new LinearLayout(context);
        secondBar.setGravity(Gravity.CENTER_VERTICAL);
        secondBar.setPadding(dp(4), 0, dp(4), 0);
        panel.addView(secondBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));
        filterBar = new LinearLayout(context);
        filterBar.setGravity(Gravity.CENTER_VERTICAL);
        filterBar.setVisibility(GONE);
        secondBar.addView(filterBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // One listener serves all three boxes, because applyEventFilter recomputes the mask from
        // all of them together.
        CompoundButton.OnCheckedChangeListener filterListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                applyEventFilter();
            }
        };
        motionFilter = addFilter(filterBar, R.string.alarm_motion_detect_label, filterListener);
        humanFilter = addFilter(filterBar, R.string.push_body_detected_alert_title, filterListener);
        faceFilter = addFilter(filterBar, R.string.alarm_face_detect_label, filterListener);
        secondBar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        buyCloudButton = addTextButton(secondBar, context.getString(R.string.time_line_buy_cloud), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadCallback != null) {
                    downloadCallback.onPurchaseCloud(deviceId);
                }
            }
        });
        buyCloudButton.setVisibility(GONE);
        listButton = addTextButton(secondBar, context.getString(R.string.time_line_event_list), new OnClickListener() {
            @Override
            public void onClick(View v) {
                showEventList(eventList.getVisibility() != VISIBLE);
            }
        });
        addTextButton(secondBar, context.getString(R.string.time_line_download), new OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });

        downloadBar = new LinearLayout(context);
        downloadBar.setGravity(Gravity.CENTER_VERTICAL);
        downloadBar.setPadding(dp(8), 0, dp(4), 0);
        downloadBar.setVisibility(GONE);
        downloadText = new TextView(context);
        downloadBar.addView(downloadText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addTextButton(downloadBar, context.getString(android.R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishDownload(false);
            }
        });
        addTextButton(downloadBar, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishDownload(true);
            }
        });
        panel.addView(downloadBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));

        FrameLayout body = new FrameLayout(context);
        panel.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // Constructed as a TimeLineView, so it builds itself as a ruler and takes on the ruler
        // role inside this widget.
        timeLine = new TimeLineView(context);
        body.addView(timeLine, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        eventList = new RecyclerView(context);
        eventList.setLayoutManager(new LinearLayoutManager(context));
        eventAdapter = new TimeLineAdapter(context);
        eventAdapter.setItemClickListener(new TimeLineAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, EventBean bean) {
                // Moves the ruler without a notice (followTime is ignored during a drag or a range
                // choice), then plays the event's time directly.
                timeLine.followTime(bean.getCreateTime());
                playAt(bean.getCreateTime());
            }
        });
        eventList.setAdapter(eventAdapter);
        eventList.setVisibility(GONE);
        eventList.setBackgroundColor(Color.WHITE);
        body.addView(eventList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        timeLine.setListener(timeLineListener);
        timeLine.setRulerListener(rulerListener2);
        // recordDays is still empty and no day is set, so both day buttons start disabled.
        updateDayButtons();
    }

    private TextView addTextButton(LinearLayout bar, String text, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setMinWidth(dp(36));
        button.setPadding(dp(8), dp(8), dp(8), dp(8));
        button.setOnClickListener(listener);
        bar.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    private CheckBox addFilter(LinearLayout bar, int textRes, CompoundButton.OnCheckedChangeListener listener) {
        CheckBox box = new CheckBox(getContext());
        box.setText(textRes);
        // Checked before the listener is attached, so building the bar does not call
        // applyEventFilter. The boxes also start hidden, and applyEventFilter ignores hidden boxes
        // whatever their state.
        box.setChecked(true);
        box.setVisibility(GONE);
        box.setOnCheckedChangeListener(listener);
        bar.addView(box, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return box;
    }

    /**
     * Play/pause and mute, once in the toolbar and once in the navigation bar.
     */
    private void addPlayerButtons(LinearLayout bar) {
        ImageView play = new ImageView(getContext());
        play.setPadding(dp(8), dp(8), dp(8), dp(8));
        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePause();
            }
        });
        bar.addView(play, new LinearLayout.LayoutParams(dp(40), dp(40)));
        playButtons.add(play);
        ImageView mute = new ImageView(getContext());
        mute.setPadding(dp(8), dp(8), dp(8), dp(8));
        mute.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMute();
            }
        });
        bar.addView(mute, new LinearLayout.LayoutParams(dp(40), dp(40)));
        muteButtons.add(mute);
        updatePlayerButtons();
    }

    private void updatePlayerButtons() {
        for (ImageView play : playButtons) {
            // The pause icon shows only while a stream is open and not paused; otherwise the play
            // icon shows.
            play.setImageResource(streamOpen && !paused ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
        for (ImageView mute : muteButtons) {
            mute.setImageResource(muted ? android.R.drawable.ic_lock_silent_mode : android.R.drawable.ic_lock_silent_mode_off);
        }
    }

    /**
     * Starts the day view for a device. dateStr (yyyy-MM-dd HH:mm:ss) picks the day and the time
     * played first; empty means today from the latest recording. mode is TIME_LINE_MODE_RECORD or
     * TIME_LINE_MODE_CLOUD. option is the number of days the cloud keeps, 0 for the longest
     * period.
     */
    protected void startTimeLine(String deviceId, String dateStr, int mode, int option) {
        if (!widgetMode || TextUtils.isEmpty(deviceId)) {
            return;
        }
        ZJLog.i(TAG, "startTimeLine deviceId:" + deviceId + ",date:" + dateStr + ",mode:" + mode + ",option:" + option);
        // Any stream of the previous device or day is closed before the child is set up again.
        stopStream();
        if (timeLineSetUp) {
            // Unregisters the notice listener of the previous setup.
            timeLine.destroy();
        }
        this.deviceId = deviceId;
        this.sourceType = mode == HMTimeLineView.TIME_LINE_MODE_CLOUD
                ? HMTimeLineView.TIME_LINE_MODE_CLOUD : HMTimeLineView.TIME_LINE_MODE_RECORD;
        // The date part is the text before the first space. An empty or null value picks today by
        // the phone's clock and leaves initTime empty for setup.
        String initTime = dateStr == null ? "" : dateStr.trim();
        String day = TextUtils.isEmpty(initTime) ? ZJUtil.date2String("yyyy-MM-dd", new Date()) : initTime.split(" ")[0];
        timeLine.faceMerge = showFace;
        // faceMerge is copied before setup. A day range of zero or less becomes
        // LONGEST_CLOUD_DAYS.
        timeLine.setup(deviceId, zoomLevel, initTime, sourceType, option > 0 ? option : LONGEST_CLOUD_DAYS);
        timeLineSetUp = true;
        eventAdapter.setDeviceInfo(deviceId, sourceType);
        buyCloudButton.setVisibility(sourceType == HMTimeLineView.TIME_LINE_MODE_CLOUD ? VISIBLE : GONE);
        // Cleared so the previous device's days cannot enable the day buttons before this device's
        // calendar arrives.
        recordDays.clear();
        showDay(day);
    }

    /**
     * The order of steps matters. The stream and any range choice end before the child is reset.
     * pendingPlay makes the first onLocated after loading start playback. The icon and preview
     * state is cleared because it belongs to the previous day.
     */
    private void showDay(String day) {
        stopStream();
        finishDownload(false);
        pendingPlay = true;
        playTime = null;
        iconsReady = false;
        oldIconPath = null;
        previewPath = null;
        emptyText.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        eventAdapter.clear();
        timeLine.reset();
        timeLine.setCurrentDay(day);
        dayText.setText(day);
        updateDayButtons();
        timeLine.loadRecordCalendar();
    }

    /**
     * Moves to the previous (-1) or next (1) day that has recordings.
     */
    private void stepDay(int direction) {
        String target = neighbourDay(direction);
        if (target != null) {
            showDay(target);
        }
    }

    /**
     * The closest day before (negative direction) or after (positive direction) currentDay in
     * recordDays. It is found by string comparison, which follows date order for yyyy-MM-dd. The
     * current day itself never qualifies, and the result is null when no day lies in that
     * direction.
     */
    private String neighbourDay(int direction) {
        String current = timeLine.currentDay;
        String found = null;
        for (String day : recordDays) {
            int compare = day.compareTo(current);
            if (direction < 0 && compare < 0 && (found == null || day.compareTo(found) > 0)) {
                found = day;
            } else if (direction > 0 && compare > 0 && (found == null || day.compareTo(found) < 0)) {
                found = day;
            }
        }
        return found;
    }

    private void updateDayButtons() {
        // hasDay is checked first because neighbourDay compares against currentDay. Disabled
        // buttons are dimmed to 30 percent alpha.
        boolean hasDay = timeLine != null && timeLine.currentDay != null;
        prevDayButton.setEnabled(hasDay && neighbourDay(-1) != null);
        nextDayButton.setEnabled(hasDay && neighbourDay(1) != null);
        prevDayButton.setAlpha(prevDayButton.isEnabled() ? 1f : 0.3f);
        nextDayButton.setAlpha(nextDayButton.isEnabled() ? 1f : 0.3f);
    }

    /**
     * A step out of range, or one before a day is set, does nothing.
     */
    private void zoom(int step) {
        int next = zoomLevel + step;
        if (next < 1 || next > MAX_ZOOM_LEVEL || timeLine.currentDay == null) {
            return;
        }
        zoomLevel = next;
        // Read before zooming and handed to the child, so the same time can stay under the centre
        // line at the new scale.
        String center = timeLine.getCenterTime();
        if (step > 0) {
            timeLine.zoomIn(next, center);
        } else {
            timeLine.zoomOut(next, center);
        }
        // Shows the markers again, regrouped for the new scale; they are coloured by type only
        // while the filter bar is visible.
        timeLine.showFilterView(true, filterBar.getVisibility() == VISIBLE, true);
    }

    private void showEventList(boolean show) {
        eventList.setVisibility(show ? VISIBLE : GONE);
        listButton.setText(getContext().getString(show ? R.string.time_line_ruler : R.string.time_line_event_list));
    }

    /**
     * Event types kept on the timeline: every type, less the ones whose filter is switched off.
     * The doorbell has no filter and is always kept.
     */
    private void applyEventFilter() {
        int mask = ALL_EVENT_TYPES;
        if (motionFilter.getVisibility() == VISIBLE && !motionFilter.isChecked()) {
            mask &= ~EventType.MOTION.intValue();
        }
        if (humanFilter.getVisibility() == VISIBLE && !humanFilter.isChecked()) {
            mask &= ~EventType.HUMAN_DETECT.intValue();
        }
        if (faceFilter.getVisibility() == VISIBLE && !faceFilter.isChecked()) {
            mask &= ~EventType.FACE.intValue();
        }
        // An unchanged mask reloads nothing, for example when enableFilterEvent shows boxes that
        // are all still checked.
        if (mask == eventMask) {
            return;
        }
        eventMask = mask;
        timeLine.setEventTypeFilter(mask);
        if (timeLineSetUp && timeLine.currentDay != null) {
            // The day is loaded again with the new mask; playback goes on where it is.
            String keepPlaying = playTime;
            boolean wasOpen = streamOpen;
            showDay(timeLine.currentDay);
            if (wasOpen && keepPlaying != null) {
                // showDay has stopped the stream and set pendingPlay. Clearing pendingPlay and
                // calling playAt restarts from the saved time, so the reload's own located time
                // does not take over.
                pendingPlay = false;
                playAt(keepPlaying);
            }
        }
    }

    protected void enableFilterEvent(boolean enableHuman, boolean enableFace, boolean enableMotion) {
        if (!widgetMode) {
            return;
        }
        humanFilter.setVisibility(enableHuman ? VISIBLE : GONE);
        faceFilter.setVisibility(enableFace ? VISIBLE : GONE);
        motionFilter.setVisibility(enableMotion ? VISIBLE : GONE);
        // The bar shows when at least one filter is enabled. The filter is then applied, so a
        // newly shown unchecked box takes effect and a newly hidden one stops filtering.
        filterBar.setVisibility(enableHuman || enableFace || enableMotion ? VISIBLE : GONE);
        applyEventFilter();
    }

    protected void setDownloadVideoCallback(HMTimeLineView.DownloadVideoCallback callback) {
        this.downloadCallback = callback;
    }

    protected void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        updateNavigationTitle();
    }

    private void updateNavigationTitle() {
        if (navigationTitle == null) {
            return;
        }
        // The device name, two spaces, then playTime; either part may be empty. navigationTitle is
        // null in a ruler, so the method returns early there.
        String title = TextUtils.isEmpty(deviceName) ? "" : deviceName + "  ";
        navigationTitle.setText(title + (playTime == null ? "" : playTime));
    }

    /**
     * Shows the bar over the player and lets the player fill the widget (landscape), or hides it
     * and shows the timeline below a 16:9 player (portrait).
     */
    protected void showNavigationBar(boolean showNavigationBar) {
        if (!widgetMode) {
            return;
        }
        navigationShown = showNavigationBar;
        navigationBar.setVisibility(showNavigationBar ? VISIBLE : GONE);
        panel.setVisibility(showNavigationBar ? GONE : VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playerFrame.getLayoutParams();
        // Height 0 with weight 1 gives the player all the space the hidden panel leaves. onMeasure
        // skips the 16:9 rule because navigationShown was set above.
        params.height = showNavigationBar ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
        params.weight = showNavigationBar ? 1f : 0f;
        playerFrame.setLayoutParams(params);
        renderView.orientationChanged(showNavigationBar ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Shows face events as face pictures on the timeline instead of snapshots.
     */
    protected void showFaceImage(boolean showFaceImage) {
        // Also applies to later setups, because startTimeLine copies showFace into the child.
        this.showFace = showFaceImage;
        if (timeLine != null) {
            timeLine.faceMerge = showFaceImage;
        }
    }

    /**
     * An empty id or time is ignored. A closed stream is opened from scratch, with the render view
     * initialised only when the device changed. An open stream is seeked and, if paused, resumed.
     * In both cases the player ends unpaused.
     */
    private void playAt(String time) {
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(time)) {
            return;
        }
        playTime = time;
        emptyText.setVisibility(GONE);
        if (!streamOpen) {
            if (!deviceId.equals(streamDeviceId)) {
                renderView.initStream(deviceId, VRMode.None, null, new ZJMediaRenderView.FirstVideoFrameShowCallback() {
                    @Override
                    public void onFirstVideoFrameShow() {
                        progressBar.setVisibility(GONE);
                    }
                }, null);
                streamDeviceId = deviceId;
            }
            progressBar.setVisibility(VISIBLE);
            if (sourceType == HMTimeLineView.TIME_LINE_MODE_CLOUD) {
                renderView.startCloudStream(time, timeStampCallback);
            } else {
                renderView.startRecordStream(time, timeStampCallback);
            }
            streamOpen = true;
            // The mute flag outlives streams, so a new stream is muted here if the user had muted
            // before.
            if (muted) {
                renderView.startMute();
            }
        } else {
            renderView.seekStream(time);
            if (paused) {
                renderView.resumeRecordStream();
            }
        }
        paused = false;
        updatePlayerButtons();
        updateNavigationTitle();
    }

    /**
     * streamStep is treated as seconds of currentDay and turned back into a full time for the
     * ruler; followTime ignores it during a drag or a range choice. Reports that arrive after
     * stopStream are dropped.
     */
    private final ZJMediaRenderView.TimeStampChangedCallback timeStampCallback = new ZJMediaRenderView.TimeStampChangedCallback() {
        @Override
        public void onTimeStampChanged(int streamStep) {
            if (!streamOpen || timeLine.currentDay == null) {
                return;
            }
            playTime = timeLine.currentDay + " " + ZJUtil.generateTime(streamStep);
            timeLine.followTime(playTime);
            updateNavigationTitle();
        }
    };

    /**
     * With no stream open, the button starts playback through continueStream instead of toggling.
     */
    private void togglePause() {
        if (!streamOpen) {
            continueStream();
            return;
        }
        if (paused) {
            renderView.resumeRecordStream();
        } else {
            renderView.pauseRecordStream();
        }
        paused = !paused;
        updatePlayerButtons();
    }

    /**
     * The flag changes even when no stream is open; playAt applies it to the next stream.
     */
    private void toggleMute() {
        muted = !muted;
        if (streamOpen) {
            if (muted) {
                renderView.startMute();
            } else {
                renderView.stopMute();
            }
        }
        updatePlayerButtons();
    }

    /**
     * Closes the playback stream; continueStream opens it again where it was.
     */
    protected void stopStream() {
        if (!widgetMode || !streamOpen) {
            return;
        }
        // playTime is kept, so continueStream later resumes from it.
        renderView.stopStream();
        streamOpen = false;
        paused = false;
        progressBar.setVisibility(GONE);
        updatePlayerButtons();
    }

    /**
     * Plays again from the last time played, or from the time the ruler shows.
     */
    protected void continueStream() {
        if (!widgetMode || streamOpen || !timeLineSetUp) {
            return;
        }
        // Falls back to the ruler's centre time. Nothing plays when the day has no records.
        String time = playTime != null ? playTime : timeLine.getCenterTime();
        if (time != null && hasRecords()) {
            playAt(time);
        }
    }

    private boolean hasRecords() {
        // Reads the child's records; null and empty both count as no records.
        return timeLine.records != null && !timeLine.records.isEmpty();
    }

    /**
     * The stream is stopped before the child and the render view are torn down. Clearing
     * streamDeviceId makes a later playAt call initStream again.
     */
    public void destroy() {
        if (!widgetMode) {
            return;
        }
        stopStream();
        if (timeLineSetUp) {
            timeLine.destroy();
            timeLineSetUp = false;
        }
        renderView.destroy();
        streamDeviceId = null;
    }

    /**
     * Needs a located ruler and records. The event list is hidden so the ruler can be scrolled to
     * the end of the range.
     */
    private void startDownload() {
        if (downloadMode || timeLine.getCenterTime() == null || !hasRecords()) {
            return;
        }
        downloadMode = true;
        showEventList(false);
        timeLine.startDownloadRange();
        downloadBar.setVisibility(VISIBLE);
        updateDownloadText(timeLine.getCenterTime());
    }

    private void updateDownloadText(String center) {
        String start = timeLine.getDownloadStartTime();
        if (start == null || center == null) {
            return;
        }
        downloadText.setText(timeOf(start) + " - " + timeOf(center));
    }

    /**
     * Returns the text after the first space. Text with no space comes back whole, since indexOf
     * gives -1.
     */
    private static String timeOf(String dateTime) {
        return dateTime.substring(dateTime.indexOf(' ') + 1);
    }

    /**
     * Ends the range choice. When confirmed, the same start and end ask for a clip at that time,
     * anything else for the range from the earlier to the later time.
     */
    private void finishDownload(boolean confirmed) {
        if (!downloadMode) {
            return;
        }
        // Both ends are read before stopDownloadRange clears the start.
        String start = timeLine.getDownloadStartTime();
        String end = timeLine.getCenterTime();
        downloadMode = false;
        timeLine.stopDownloadRange();
        downloadBar.setVisibility(GONE);
        if (!confirmed || downloadCallback == null || start == null || end == null) {
            return;
        }
        // Plain string comparison orders the times because both share the fixed yyyy-MM-dd
        // HH:mm:ss form.
        int compare = start.compareTo(end);
        if (compare == 0) {
            downloadCallback.onDownloadByTime(start);
        } else if (compare < 0) {
            downloadCallback.onDownloadByRange(start, end);
        } else {
            downloadCallback.onDownloadByRange(end, start);
        }
    }

    private void showPreview(String centerTime) {
        Bitmap icon = null;
        String path = null;
        // Example: "yyyy-MM-dd 08:30:45" becomes "yyyy-MM-dd 08:30:00". The first 17 characters
        // end at the minute's colon, and "00" replaces the seconds.
        if (iconsReady) {
            // Icons are keyed by their minute, as TimerImageDownloader stores them.
            path = timeLine.iconPaths.get(centerTime.substring(0, Math.min(centerTime.length(), 17)) + "00");
        }
        if (path == null) {
            path = oldIconPath;
        }
        // With no icon for the minute and no fallback picture, the preview is hidden.
        if (path == null) {
            previewImage.setVisibility(GONE);
            return;
        }
        // Decoded only when the minute changes, not on every scroll step.
        if (!path.equals(previewPath)) {
            icon = BitmapFactory.decodeFile(path);
            // A file that does not decode hides the preview and leaves previewPath unchanged, so
            // the next call tries that file again.
            if (icon == null) {
                previewImage.setVisibility(GONE);
                return;
            }
            previewPath = path;
            previewImage.setImageBitmap(icon);
        }
        previewImage.setVisibility(VISIBLE);
    }

    private final RulerListener rulerListener2 = new RulerListener() {
        @Override
        public void onLocated(String time) {
            // Only the first onLocated after showDay plays. Later ones are ignored until showDay
            // sets the flag again.
            if (!pendingPlay) {
                return;
            }
            pendingPlay = false;
            if (hasRecords()) {
                playAt(time);
            } else {
                emptyText.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onRulerMoved(String centerTime, boolean byUser) {
            if (downloadMode) {
                updateDownloadText(centerTime);
            }
            // The preview follows only drags and flings, not moves made in code such as
            // followTime.
            if (byUser) {
                showPreview(centerTime);
            }
        }

        @Override
        public void onTimeSelected(String time) {
            // Any choice ends the preview. During a range choice, a settled drag only moves the
            // range end and nothing plays.
            previewImage.setVisibility(GONE);
            if (downloadMode) {
                return;
            }
            // Cleared so that a later onLocated from the day loading does not jump away from the
            // chosen time.
            pendingPlay = false;
            if (hasRecords()) {
                playAt(time);
            }
        }
    };

    /**
     * TimeLineView reports from SDK callback threads too, so each report is moved to the UI
     * thread.
     */
    private final TimeLineView.TimeLineListener timeLineListener = new TimeLineView.TimeLineListener() {
        @Override
        public void onGetTimeLineEvent(final List<EventBean> eventBeans) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // Null clears the list and leaves the markers as they are. Events refill the
                    // list, and the markers are shown coloured by type only while the filter bar
                    // is visible.
                    if (eventBeans == null) {
                        eventAdapter.clear();
                    } else {
                        eventAdapter.setEvents(eventBeans, timeLine);
                        timeLine.showFilterView(true, filterBar.getVisibility() == VISIBLE, false);
                    }
                    // The empty text appears only when the day has neither records nor events.
                    if (!hasRecords() && (eventBeans == null || eventBeans.isEmpty())) {
                        emptyText.setVisibility(VISIBLE);
                    }
                }
            });
        }

        @Override
        public void onOldGetIconPath(String iconPath) {
            // Stored on the reporting thread without posting; showPreview reads it on the UI
            // thread.
            oldIconPath = iconPath;
        }

        @Override
        public void onTimeLineIconLoading() {
            iconsReady = false;
        }

        @Override
        public void onTimeLineIconLoaded(int count) {
            // The count is not used; only the ready state matters to showPreview.
            iconsReady = true;
        }

        @Override
        public void onTimeLineIconFail() {
            iconsReady = false;
        }

        @Override
        public void onGetTimeLineCalendar(final List<String> recordDays) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // Qualified because the parameter has the same name as the field.
                    BaseTimeLineView.this.recordDays.clear();
                    if (recordDays != null) {
                        BaseTimeLineView.this.recordDays.addAll(recordDays);
                    }
                    updateDayButtons();
                }
            });
        }

        @Override
        public void onDismissProgressDialog() {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // While a stream is open the bar stays, and the first-frame callback of the
                    // stream hides it.
                    if (!streamOpen) {
                        progressBar.setVisibility(GONE);
                    }
                }
            });
        }
    };
}
