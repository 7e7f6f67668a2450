/*
 * Exercises pictures, events, streams, old-device firmware and timeline pictures through
 * ZJViewerSdk, answered from the CameraCloud seed and the media records added to MediaState. Every
 * callback appends to the shared calls list as it runs, so each assert checks both the outcomes
 * and their order. setUp makes one account the cloud session and gives it the device cam1. Tests
 * then take cam1 offline, name an unknown device or clear the session to drive failures. In the
 * shown asserts, offline or unknown targets give ERR and a missing session gives UTOKEN_NOT_EXIST.
 */
package com.evlevio.smarthome.viewer.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.evlevio.smarthome.viewer.api.IZJViewerImage;
import com.evlevio.smarthome.viewer.api.IZJViewerMessage;
import com.evlevio.smarthome.viewer.api.IZJViewerStream;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.ImageBean;
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.IEventCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IEventListCallback;
import com.evlevio.smarthome.viewer.callback.IImageCloudCallback;
import com.evlevio.smarthome.viewer.callback.IImageListCallback;
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback;
import com.evlevio.smarthome.viewer.callback.IMediaStreamStateCallback;
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.EventType;
import com.evlevio.smarthome.viewer.constant.OldUpdateModeEnum;
import com.evlevio.smarthome.viewer.constant.SnapTypeEnum;
import com.evlevio.smarthome.viewer.constant.VODTypeEnum;
import com.evlevio.smarthome.viewer.old.IZJViewerOld;
import com.evlevio.smarthome.viewer.old.callback.IUpdateListener;
import com.evlevio.smarthome.viewer.old.constant.UpdateStatus;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.MediaState;
import com.evlevio.smarthome.viewer.standin.ShadowNativeOld;
import com.evlevio.smarthome.viewer.ui.timeline.TimerImageDownloader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pictures, events, streams, old devices and the timeline's picture path through ZJViewerSdk,
 * answered by the media stand-in over a seeded cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaSdkTest {

    /**
     * The calls list is order-sensitive, because most tests compare the whole list at once.
     */
    private final List<String> calls = new ArrayList<>();
    private CameraCloud cloud;
    private CameraCloud.Device cam;

    @Before
    public void setUp() {
        CameraCloud.reset();
        // NativeInternal is destroyed here as well as in tearDown, so stream tasks left by an
        // earlier test class are gone before this one registers its own.
        NativeInternal.getInstance().destroy();
        cloud = CameraCloud.get();
        CameraCloud.Account owner = cloud.addAccount("ann@example.com", "secret");
        // Setting the session stands for being logged in. Tests set it to null to make cloud calls
        // fail with UTOKEN_NOT_EXIST.
        cloud.session = owner;
        cam = cloud.addDevice(owner, "cam1", "Porch");
    }

    @After
    public void tearDown() {
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws on an empty list, which is why the timeline loop checks isEmpty() before calling it.
     */
    private <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    private IResultCallback result() {
        return new IResultCallback() {
            @Override
            public void onSuccess() {
                calls.add("ok");
            }

            @Override
            public void onError(int code) {
                calls.add("error " + code);
            }
        };
    }

    /**
     * Successful paths go to the given list and errors go to calls, so a test can assert both
     * separately.
     */
    private IImageLocalCallback path(List<String> paths) {
        return new IImageLocalCallback() {
            @Override
            public void onSuccess(String localPath) {
                paths.add(localPath);
            }

            @Override
            public void onError(int code) {
                calls.add("error " + code);
            }
        };
    }

    private IImageListCallback images(List<ImageBean> out) {
        return new IImageListCallback() {
            @Override
            public void onSuccess(List<ImageBean> imageList) {
                out.addAll(imageList);
            }

            @Override
            public void onError(int code) {
                calls.add("error " + code);
            }
        };
    }

    /**
     * Unlike the other list callbacks, this one clears the list before adding, so fetching again
     * replaces the previous result.
     */
    private IEventListCallback events(List<EventBean> out) {
        return new IEventListCallback() {
            @Override
            public void onSuccess(List<EventBean> eventList) {
                out.clear();
                out.addAll(eventList);
            }

            @Override
            public void onError(int code) {
                calls.add("error " + code);
            }
        };
    }

    private IEventCalendarCallback days(List<String> out) {
        return new IEventCalendarCallback() {
            @Override
            public void onSuccess(List<String> dateList) {
                out.addAll(dateList);
            }

            @Override
            public void onError(int code) {
                calls.add("error " + code);
            }
        };
    }

    /** Records the states of the stream watched; each names that stream. */
    private IMediaStreamStateCallback streamStates(int watched) {
        return new IMediaStreamStateCallback() {
            @Override
            public void onSuccess(int streamId, VODTypeEnum state, int sessionId) {
                // Only the watched stream's states are spelled out as "<state> <sessionId>". Any
                // other id is logged as "other stream <id>".
                calls.add(streamId == watched ? state + " " + sessionId : "other stream " + streamId);
            }

            @Override
            public void onError(int streamId, VODTypeEnum state, int errorCode) {
                calls.add(streamId == watched ? state + " error " + errorCode : "other stream " + streamId);
            }

            @Override
            public void onError(int code) {
                calls.add("error " + code);
            }
        };
    }

    /** Registers the stream's state callback under its id, as StreamPlayerImpl does. */
    private void watch(int streamId) {
        // The task is registered under the stream id before idle() runs, so the CREATE or CLOSE
        // state posted for that id reaches streamStates.
        NativeInternal.getInstance().addTask(streamId, new BaseTask(streamId, BaseTask.TYPE_OTHER, streamStates(streamId)));
    }

    // ------------------------------------------------------------ pictures

    @Test
    public void cloudPicturesDownloadAsBitmapsAndFiles() {
        // A FACE event; addFace returns the file id that the download below asks for.
        MediaState.Event event = MediaState.get().addEvent("cam1", "2024-05-01 10:15:00", EventType.FACE.intValue());
        String faceFile = MediaState.get().addFace(event);
        IZJViewerImage image = ZJViewerSdk.getInstance().newImageInstance("cam1");

        List<ImageBean> list = new ArrayList<>();
        image.getCloudImageList("2024-05-01", images(list));
        idle();
        assertEquals(1, list.size());
        assertEquals("2024-05-01 10:15:00", list.get(0).getImageTime());

        List<Bitmap> bitmaps = new ArrayList<>();
        image.downloadCloudImage(list.get(0).getImageName(), list.get(0).getImageTime(), new IImageCloudCallback() {
            @Override
            public void onSuccess(List<Bitmap> imageList) {
                bitmaps.addAll(imageList);
            }

            @Override
            public void onError(int code) {
                calls.add("error " + code);
            }
        });
        List<String> paths = new ArrayList<>();
        // Fetching by file id writes a file, and the callback gets its local path.
        image.downloadImageByFileId(faceFile, path(paths));
        idle();

        // An empty calls list means neither download reported an error.
        assertEquals(List.of(), calls);
        assertEquals(8, bitmaps.get(0).getWidth());
        File file = new File(paths.get(0));
        assertTrue(file.isFile());
        assertNotNull(BitmapFactory.decodeFile(file.getPath()));
    }

    @Test
    public void pictureErrors() {
        IZJViewerImage image = ZJViewerSdk.getInstance().newImageInstance("cam1");
        List<String> paths = new ArrayList<>();
        // Four failures in order: an unknown file id, an unknown device, and a card picture on a
        // device that is offline. The fourth, a cloud list with no session, comes after the first
        // idle().
        image.downloadImageByFileId("file-none", path(paths));
        ZJViewerSdk.getInstance().newImageInstance("nosuch").getCloudImageList("2024-05-01", images(new ArrayList<>()));
        cam.online = false;
        image.downloadLocalImage(MediaState.get().addCardPicture("cam1", SnapTypeEnum.AUTO, "2024-05-01 08:00:00").name,
                path(paths));
        idle();
        // The session is cleared only after the first idle(), so the three earlier calls ran while
        // logged in.
        cloud.session = null;
        image.getCloudImageList("2024-05-01", images(new ArrayList<>()));
        idle();

        int err = ErrorEnum.ERR.intValue();
        assertEquals(List.of("error " + err, "error " + err, "error " + err,
                "error " + ErrorEnum.UTOKEN_NOT_EXIST.intValue()), calls);
        assertEquals(List.of(), paths);
    }

    // ------------------------------------------------------------ events

    @Test
    public void eventCalendarThenTheDaysList() {
        MediaState.get().addEvent("cam1", "2024-05-01 10:15:00", EventType.MOTION.intValue());
        MediaState.get().addEvent("cam1", "2024-05-01 18:30:00", EventType.HUMAN_DETECT.intValue());
        // With no local eid, the 05-03 event shows in the cloud calendar but not in the card
        // calendar, as the asserts below show.
        MediaState.get().addEvent("cam1", "2024-05-03 07:00:00", EventType.DOORBELL.intValue()).localEid = null;
        IZJViewerMessage message = ZJViewerSdk.getInstance().newMessageInstance("cam1");

        List<String> cloudDays = new ArrayList<>();
        List<String> cardDays = new ArrayList<>();
        message.getCloudEventCalender("2024-04-28", days(cloudDays));
        message.getLocalEventCalender("2024-04-28", days(cardDays));
        List<EventBean> list = new ArrayList<>();
        message.getCloudEventList("2024-05-01", events(list));
        idle();
        assertEquals(List.of("2024-05-01", "2024-05-03"), cloudDays);
        assertEquals(List.of("2024-05-01"), cardDays);
        // The newest event comes first: index 0 is the 18:30 HUMAN_DETECT event. The MOTION event
        // that starts at 10:15:00 ends at 10:15:30, thirty seconds later.
        assertEquals(2, list.size());
        assertEquals(EventType.HUMAN_DETECT.intValue(), list.get(0).getEventType());
        assertEquals("cam1", list.get(0).getDeviceId());
        assertEquals("2024-05-01 10:15:30", list.get(1).getEndTime());

        // The app marks an event deleted in the cloud; the next list shows it so.
        EventBean first = list.get(0);
        // The deleted flag is sent to the cloud and then seen again in a fresh list.
        first.setDeleted(true);
        message.setCloudEventInfo(first, result());
        idle();
        // The list is cleared by events(), so index 0 is again the 18:30 event, now marked
        // deleted.
        message.getCloudEventList("2024-05-01", events(list));
        idle();
        assertEquals(List.of("ok"), calls);
        assertTrue(list.get(0).isDeleted());
        assertFalse(list.get(1).isDeleted());
    }

    @Test
    public void eventErrors() {
        MediaState.get().addEvent("cam1", "2024-05-01 10:15:00", EventType.MOTION.intValue());
        // A cloud eid that no event has, so the update fails with ERR.
        EventBean unknown = new EventBean();
        unknown.setCloudEid("ce-none");
        unknown.setCreateTime("2024-05-01 10:15:00");
        ZJViewerSdk.getInstance().newMessageInstance("cam1").setCloudEventInfo(unknown, result());
        ZJViewerSdk.getInstance().newMessageInstance("nosuch").getCloudEventCalender("2024-05-01", days(new ArrayList<>()));
        cam.online = false;
        ZJViewerSdk.getInstance().newMessageInstance("cam1").getLocalEventList("2024-05-01", events(new ArrayList<>()));
        idle();
        int err = ErrorEnum.ERR.intValue();
        assertEquals(List.of("error " + err, "error " + err, "error " + err), calls);
    }

    // ------------------------------------------------------------ streams

    @Test
    public void liveStreamOpensTalksRecordsAndCloses() {
        IZJViewerStream streams = ZJViewerSdk.getInstance().getStreamInstance();
        // The stream id returned here is used for the other stream calls below. The first state
        // heard is CREATE with session 0.
        int live = streams.openLiveStream("cam1", 1, 0);
        watch(live);
        idle();
        assertEquals(List.of("CREATE 0"), calls);

        StreamDescBean desc = streams.getStreamDesc(live);
        assertEquals(1920, desc.getVideoParam().getVideoWidth());
        // No frame is decoded here, so the call returns -1.
        assertEquals(-1, streams.getVideoDecodedFrame(live, new byte[16], new byte[4], new byte[4], new int[2], new int[2]));

        List<String> records = new ArrayList<>();
        IRecordMP4Listener recordListener = (ret, filePath) -> records.add(ret + " " + filePath);
        ZJViewerSdk.getInstance().registerRecordMP4Listener(recordListener);
        // Starting and then stopping a recording reports once to the listener, with ret 0 and the
        // given path.
        streams.startRecordMP4(live, "/sdcard/clip.mp4");
        streams.stopRecordMP4(live);

        // The talk stream gets its own id and its own CREATE state.
        int talk = streams.startPushAudioStream("cam1");
        watch(talk);
        idle();
        streams.stopPushAudioStream(talk);
        streams.closeStream(live);
        idle();

        assertEquals(List.of("0 /sdcard/clip.mp4"), records);
        // Two CREATEs, then the CLOSEs for the talk stream and the live stream in the order they
        // were stopped.
        assertEquals(List.of("CREATE 0", "CREATE 0", "CLOSE 0", "CLOSE 0"), calls);
        // Unregistered so the listener does not stay on the SDK singleton after this test.
        ZJViewerSdk.getInstance().unregisterRecordMP4Listener(recordListener);
    }

    @Test
    public void streamsToAnOfflineOrUnknownDeviceFail() {
        IZJViewerStream streams = ZJViewerSdk.getInstance().getStreamInstance();
        cam.online = false;
        // Each failed open is reported as a CLOSE state with an error code, not through the plain
        // onError.
        watch(streams.openLiveStream("cam1", 1, 0));
        watch(streams.openRecordStream("nosuch", "2024-05-01 10:00:00"));
        cloud.session = null;
        watch(streams.openCloudStream("cam1", "2024-05-01 10:00:00"));
        idle();
        int err = ErrorEnum.ERR.intValue();
        assertEquals(List.of("CLOSE error " + err, "CLOSE error " + err,
                "CLOSE error " + ErrorEnum.UTOKEN_NOT_EXIST.intValue()), calls);
    }

    // ------------------------------------------------------------ old devices

    @Test
    public void oldDeviceChecksDownloadsAndUpdatesItsFirmware() {
        // These props mark cam1 as an old device and give its current firmware, the newer firmware
        // and that firmware's size.
        cam.props.put(ShadowNativeOld.OLD_DEVICE, true);
        cam.props.put(ShadowNativeOld.FIRMWARE, "1.0.3");
        cam.props.put(ShadowNativeOld.NEW_FIRMWARE, "1.2.0");
        cam.props.put(ShadowNativeOld.FIRMWARE_SIZE, 2048);
        cloud.addDevice(cloud.session, "cam2", "Garden");
        IZJViewerOld old = ZJViewerSdk.getInstance().getOldInstance();
        IUpdateListener listener = new IUpdateListener() {
            @Override
            public void onCheckVersion(String deviceId, OldUpdateModeEnum mode, String version, int size, int error) {
                calls.add("check " + mode + " " + version + " " + size + " " + error);
            }

            @Override
            public void onDownloadStatus(String deviceId, int percent, int error) {
                calls.add("download " + percent + " " + error);
            }

            @Override
            public void onUpdateStatus(String deviceId, UpdateStatus status, int percent, int error) {
                calls.add("update " + status + " " + percent + " " + error);
            }
        };
        old.addUpdateListener(listener);

        assertTrue(old.isOldDevice("cam1"));
        assertFalse(old.isOldDevice("cam2"));
        // An update before any download fails at once: "update FAILED 0 -1". The sequence then
        // goes check, download (50 and 100), update (50, then SUCCESS at 100), check again
        // (NO_UPDATE at 1.2.0, size 0), and finally an offline check (NO_UPDATE, empty version,
        // error -1).
        old.updateVersion("cam1");
        old.checkVersion("cam1");
        old.downVersion("cam1");
        old.updateVersion("cam1");
        old.checkVersion("cam1");
        cam.online = false;
        old.checkVersion("cam1");
        idle();
        // The listener is removed only after idle(), so every queued report has reached it first.
        old.removeUpdateListener(listener);

        assertEquals(List.of("update FAILED 0 -1",
                "check NEED_UPDATE 1.2.0 2048 0",
                "download 50 0", "download 100 0",
                "update UPDATING 50 0", "update SUCCESS 100 0",
                "check NO_UPDATE 1.2.0 0 0",
                "check NO_UPDATE  0 -1"), calls);
    }

    // ------------------------------------------------------------ timeline pictures

    @Test
    public void timelinePagesCardSnapshotsAndDownloadsThem() throws InterruptedException {
        // Three pictures on 05-01 and one on 05-02.
        for (String time : new String[]{"2024-05-01 08:00:00", "2024-05-01 08:10:00", "2024-05-01 08:20:00"}) {
            MediaState.get().addCardPicture("cam1", SnapTypeEnum.AUTO, time);
        }
        MediaState.get().addCardPicture("cam1", SnapTypeEnum.AUTO, "2024-05-02 08:00:00");
        IZJViewerImage image = ZJViewerSdk.getInstance().newImageInstance("cam1");

        // Pages of two, the next page from the last picture's time, as TimeLineView asks.
        List<ImageBean> snapshots = new ArrayList<>();
        // Pages of two starting at midnight give 08:00 and 08:10. The next page, starting from
        // 08:10, gives 08:20 and then the next day's 08:00. The start time is not repeated, so
        // 08:10 appears only once.
        image.getLocalImageList(SnapTypeEnum.AUTO, "2024-05-01 00:00:00", 2, images(snapshots));
        idle();
        image.getLocalImageList(SnapTypeEnum.AUTO, last(snapshots).getImageTime(), 2, images(snapshots));
        idle();
        assertEquals(List.of("2024-05-01 08:00:00", "2024-05-01 08:10:00", "2024-05-01 08:20:00",
                "2024-05-02 08:00:00"), snapshots.stream().map(ImageBean::getImageTime).toList());
        // The next day's picture is dropped, leaving three to download.
        snapshots.remove(3);

        Map<String, String> files = new ConcurrentHashMap<>();
        List<Integer> progress = new ArrayList<>();
        // Progress for three pictures is reported as 33, 66 and 100. Files are keyed by picture
        // time.
        new TimerImageDownloader("cam1").start(snapshots, files, progress::add);
        // Polls up to 200 times at 10 ms each, about two seconds, until progress reaches 100. It
        // idles the looper each round so that posted progress reaches the list.
        for (int i = 0; i < 200 && (progress.isEmpty() || last(progress) < 100); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(List.of(33, 66, 100), progress);
        assertEquals(3, files.size());
        assertTrue(new File(files.get("2024-05-01 08:10:00")).isFile());
    }

    @Test
    public void oldDeviceTimelineIconStrip() {
        cam.props.put(ShadowNativeOld.OLD_DEVICE, true);
        MediaState.get().addCardPicture("cam1", SnapTypeEnum.AUTO, "2024-05-01 08:00:00");
        // A one-element array that the call fills with the icon strip's file path.
        String[] iconPath = new String[1];
        IZJViewerOld old = ZJViewerSdk.getInstance().getOldInstance();
        old.getTimeLineIcons("cam1", "2024-05-01", iconPath, result());
        // There are no pictures on 05-02, so this call fails with ERR after the first call's "ok".
        old.getTimeLineIcons("cam1", "2024-05-02", new String[1], result());
        idle();
        assertTrue(new File(iconPath[0]).isFile());
        assertEquals(List.of("ok", "error " + ErrorEnum.ERR.intValue()), calls);
    }
}
