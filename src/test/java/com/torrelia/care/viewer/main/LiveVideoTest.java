package com.torrelia.care.viewer.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.MediaState;
import com.evlevio.smarthome.viewer.standin.ShadowAudioDevice;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.user.VideoListActivity;
import com.torrelia.carepro.tools.TimeUtils;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.utiles.CacheFileUtils;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.utiles.FastClickChecker;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The single-camera live screen (LiveVideoActivity) as the device list opens it
 * (extras "groupId" and "deviceId"): the stream and its states, quality, sound, talk, snapshot and
 * recording, PTZ and zoom; then the rules they rest on (sleeping, offline and retry, talk
 * permission, a snapshot without a picture).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LiveVideoTest {

    private static final String CAM = "1000000000000000";
    private static final String JPEG = "1000000040000001";
    private static final String BATTERY = "1000000080000002";
    private static final String PTZ = "10000000c0000003";
    private static final String LENS = "1000000100000000";

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void cloud() {
        CameraCloud.reset();
        CameraCloud cloud = CameraCloud.get();
        CameraCloud.Account alice = cloud.addAccount("alice", "pw");
        cloud.addDevice(alice, CAM, "Camera");
        cloud.addDevice(alice, JPEG, "Porch").props.put("kind", "jpeg");
        cloud.addDevice(alice, BATTERY, "Garden").props.put("kind", "battery");
        cloud.addDevice(alice, PTZ, "Yard").props.put("kind", "ptz");
        cloud.addDevice(alice, LENS, "Drive").props.put("kind", "lens,jpeg");
        ShadowNativeUser.signIn(alice);
        ReflectionHelpers.setStaticField(FastClickChecker.class, "lastCheckTime", 0L);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void reset() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        AppTests.settle();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // the SDK's audio engine keeps the last live stream's id, and stream ids start again with the cloud
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.evlevio.smarthome.viewer.business.impl.AudioDevice"), "instance", null);
        AppTests.resetSdk();
    }


    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        AppTests.settle();
    }

    /** Lets time pass until the condition holds (the render thread and the background release run in real time). */
    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            later(50);
        }
    }

    /** Waits for the first picture of a JPEG camera, which ends the loading state. */
    private static void awaitPicture(LiveVideoActivity screen) {
        await(() -> visibility(screen, R.id.loading_progressbar) == View.GONE);
    }

    /**
     * The live screen of a device as DeviceListFragment.gotoLiveVideo starts it, after the SDK is
     * started as the splash starts it and the list has asked for the devices' statuses.
     */
    private LiveVideoActivity open(String deviceId) {
        SdkListenerHub.getInstance(BaseApplication.getInstance());
        ZJViewerSdk.getInstance().getUserInstance().refreshDeviceStatus(IGNORED);
        AppTests.settle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveVideoActivity.class)
                .putExtra("groupId", CameraCloud.get().groupOfDevice(deviceId).groupId)
                .putExtra("deviceId", deviceId);
        ActivityController<LiveVideoActivity> controller = Robolectric.buildActivity(LiveVideoActivity.class, intent).setup();
        opened.add(controller);
        AppTests.settle();
        return controller.get();
    }

    private static MediaState.Stream stream(MediaState.Kind kind, String deviceId) {
        for (MediaState.Stream s : MediaState.get().streams.values()) {
            if (s.kind == kind && deviceId.equals(s.deviceId)) return s;
        }
        return null;
    }

    private static int visibility(LiveVideoActivity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    private static String text(LiveVideoActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void tap(LiveVideoActivity screen, int id) {
        screen.findViewById(id).performClick();
        AppTests.settle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        AppTests.settle();
    }

    // ---------------------------------------------------------------- jobs

    /** The live stream opens (SD by default) and the first picture ends the loading state. */
    @Test
    public void theLiveStreamPlays() {
        LiveVideoActivity screen = open(JPEG);

        MediaState.Stream live = stream(MediaState.Kind.LIVE, JPEG);
        assertNotNull(live);
        assertEquals(1, live.streamIndex);
        assertEquals("SD", text(screen, R.id.current_quality_tv));
        awaitPicture(screen);
        assertEquals(View.GONE, visibility(screen, R.id.loading_progressbar));
        assertEquals(View.GONE, visibility(screen, R.id.disable_view));
    }

    /** The quality button switches the stream to HD and keeps the choice for the device. */
    @Test
    public void theQualityChoiceIsSavedPerDevice() {
        LiveVideoActivity screen = open(CAM);

        tap(screen, R.id.quality_btn_ll);
        assertEquals("HD", text(screen, R.id.current_quality_tv));
        assertEquals(0, stream(MediaState.Kind.LIVE, CAM).streamIndex);
        assertEquals(0, EasySP.getInstance(screen).getInt(CAM + "one_video_stream", -1));
        assertEquals(-1, EasySP.getInstance(screen).getInt(JPEG + "one_video_stream", -1));
    }

    /** The sound button turns the camera's sound on and off again. */
    @Test
    public void theSoundButtonMutesAndUnmutes() {
        LiveVideoActivity screen = open(JPEG);
        awaitPicture(screen);
        assertFalse(ShadowAudioDevice.state().playing);

        tap(screen, R.id.sound_imgBtn);
        assertTrue(ShadowAudioDevice.state().playing);
        tap(screen, R.id.sound_imgBtn);
        assertFalse(ShadowAudioDevice.state().playing);
    }

    /** Holding the mic talks to the camera with the other controls locked; letting go ends it. */
    @Test
    public void holdingTheMicTalks() {
        LiveVideoActivity screen = open(JPEG);
        awaitPicture(screen);
        View mic = screen.findViewById(R.id.mic_image);

        mic.performLongClick();
        AppTests.settle();
        assertNotNull(stream(MediaState.Kind.PUSH_AUDIO, JPEG));
        assertFalse(screen.findViewById(R.id.record_imgBtn).isClickable());
        touch(mic, MotionEvent.ACTION_UP, 0, 0);
        assertNull(stream(MediaState.Kind.PUSH_AUDIO, JPEG));
        assertTrue(screen.findViewById(R.id.record_imgBtn).isClickable());
    }

    /** A snapshot is saved in the app's picture folder; "view" opens the saved list. */
    @Test
    public void aSnapshotIsSavedAndViewed() {
        LiveVideoActivity screen = open(JPEG);
        awaitPicture(screen);

        tap(screen, R.id.capture_imgBtn);
        File[] pictures = CacheFileUtils.getDir("Care/app_cache/local/picture").listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].length() > 0);
        assertEquals("Saved to the album", text(screen, R.id.record_capture_prompt_label));
        tap(screen, R.id.record_capture_prompt_look);
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, list.getIntExtra("type", 0));
    }

    /** A recording runs with its clock, is saved as MP4 and is shared as recorded. */
    @Test
    public void aRecordingIsSavedAndShared() {
        LiveVideoActivity screen = open(JPEG);
        awaitPicture(screen);

        tap(screen, R.id.record_imgBtn);
        String file = stream(MediaState.Kind.LIVE, JPEG).recordFile;
        assertTrue(file.endsWith("_jpeg.mp4"));
        String started = text(screen, R.id.recording_time_tv);
        later(2500);
        assertEquals(View.VISIBLE, visibility(screen, R.id.recording_rl));
        assertEquals(TimeUtils.formatTime(2000 + 1000L * Integer.parseInt(started.substring(3))),
                text(screen, R.id.recording_time_tv));
        await(() -> new File(file).length() > 0); // the frame reader writes in real time
        tap(screen, R.id.record_imgBtn);
        assertEquals(View.GONE, visibility(screen, R.id.recording_rl));
        assertTrue(new File(file).length() > 0);
        assertEquals(View.VISIBLE, visibility(screen, R.id.record_capture_prompt_layout));

        tap(screen, R.id.record_capture_prompt_share);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("_jpeg.mp4"));
    }

    /**
     * The joystick turns a PTZ camera while held; on a two-lens camera the zoom buttons set the
     * lens factor, and leaving sets it back on its first lens by default (LensManager).
     */
    @Test
    public void theJoystickTurnsAndTheZoomButtonsZoom() {
        LiveVideoActivity screen = open(PTZ);
        CameraCloud.Device ptz = CameraCloud.get().devices.get(PTZ);
        tap(screen, R.id.ptz_imgBtn);
        View rocker = screen.findViewById(R.id.rocker_view);
        rocker.layout(0, 0, 300, 300);
        touch(rocker, MotionEvent.ACTION_DOWN, 10, 150);
        assertEquals(PTZCtrlTypeEnum.LEFT.intValue(), ptz.props.get("ptzDirection"));
        touch(rocker, MotionEvent.ACTION_UP, 10, 150);
        assertNull(ptz.props.get("ptzDirection"));

        LiveVideoActivity lens = open(LENS);
        awaitPicture(lens);
        tap(lens, R.id.ptz_imgBtn);
        assertEquals(View.VISIBLE, visibility(lens, R.id.slidingView));
        tap(lens, R.id.plus_double_camer);
        assertEquals("2.0X", text(lens, R.id.live_video_len_text));
        tap(lens, R.id.double_screen_back_ll);
        CameraCloud.Device drive = CameraCloud.get().devices.get(LENS);
        await(() -> drive.props.get("defaultLensId") != null);
        assertEquals(0, drive.props.get("defaultLensId"));
    }

    // ---------------------------------------------------------------- rules and error paths

    /** A sleeping battery camera is woken first (the screen says so), then its stream opens. */
    @Test
    public void aSleepingCameraIsWokenThenPlayed() {
        CameraCloud.Device garden = CameraCloud.get().devices.get(BATTERY);
        garden.props.put("sleeping", true);
        LiveVideoActivity screen = open(BATTERY);

        assertEquals(View.VISIBLE, visibility(screen, R.id.awaken_device_tv));
        assertEquals("Waking up the device…", text(screen, R.id.awaken_device_tv));
        later(500);
        assertEquals(false, garden.props.get("sleeping"));
        assertNotNull(stream(MediaState.Kind.LIVE, BATTERY));
    }

    /** An offline camera opens no stream and, after 15 s, offers a retry that plays once it is back. */
    @Test
    public void anOfflineCameraFailsAndRetryPlaysItOnceBack() {
        CameraCloud.Device cam = CameraCloud.get().devices.get(CAM);
        cam.online = false;
        LiveVideoActivity screen = open(CAM);

        assertNull(stream(MediaState.Kind.LIVE, CAM));
        later(15_000);
        assertEquals(View.VISIBLE, visibility(screen, R.id.connect_fail_view));
        cam.online = true;
        ZJViewerSdk.getInstance().getUserInstance().refreshDeviceStatus(IGNORED);
        AppTests.settle();
        tap(screen, R.id.connect_fail_view);
        assertEquals(View.GONE, visibility(screen, R.id.connect_fail_view));
        assertNotNull(stream(MediaState.Kind.LIVE, CAM));
    }

    /** Without the record-audio permission a long press only asks for it; no talk starts. */
    @Test
    public void talkWaitsForTheMicPermission() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        LiveVideoActivity screen = open(JPEG);

        screen.findViewById(R.id.mic_image).performLongClick();
        AppTests.settle();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(stream(MediaState.Kind.PUSH_AUDIO, JPEG));
    }

    /** With no picture shown yet (a camera that sends none), a snapshot reports that it was not saved. */
    @Test
    public void aSnapshotWithoutAPictureIsNotSaved() {
        LiveVideoActivity screen = open(CAM);

        tap(screen, R.id.capture_imgBtn);
        assertEquals("The picture could not be saved", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(screen, R.id.record_capture_prompt_layout));
    }

    private static final IResultCallback IGNORED = new IResultCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int errorCode) {
        }
    };
}
