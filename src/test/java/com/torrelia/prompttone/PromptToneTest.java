/*
 * Drives PromptToneActivity for one camera of a signed-in account by clicking its list rows and
 * its right title button. Each test then checks the outcome where it lands: the camera's records
 * in CameraCloud, the LitePal table of PromptToneBean recordings, PCM files in storage,
 * AlarmSoundManager, or a toast. Setup builds the account and camera, signs in and loads the
 * device list before any screen opens. Teardown clears the static singletons so that no loop
 * count, sound name or device config carries over to the next test.
 */
package com.torrelia.prompttone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.PolicyEventBean;
import com.evlevio.smarthome.viewer.bean.output.OutputBean;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.DeviceRecords;
import com.evlevio.smarthome.viewer.standin.ShadowNativeMedia;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.torrelia.framwork.manager.AlarmSoundManager;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.tools.AppInstallUtils;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.prompttone.bean.PromptToneBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;

/** Alarm tones, as the camera's alert settings open PromptToneActivity. */
@RunWith(RobolectricTestRunner.class)
public class PromptToneTest {

    /**
     * One id is used for the Intent extra, the CameraCloud device and every AlarmSoundManager
     * lookup, so they must match.
     */
    private static final String CAMERA = "1000000000000000";

    /**
     * Kept so tests can read this device's records and take it offline.
     */
    private CameraCloud.Device camera;

    @Before
    public void cloud() {
        // the phone forgets device configs other tests read
        ReflectionHelpers.setStaticField(DeviceConfigManager.class, "instance", null);
        // The cloud is emptied before the account is added; signing in comes before the refresh so
        // the device list is the signed-in account's.
        CameraCloud.reset();
        CameraCloud.Account alice = CameraCloud.get().addAccount("13800000000", "pw");
        camera = CameraCloud.get().addDevice(alice, CAMERA, "Porch");
        ShadowNativeUser.signIn(alice);
        // the phone plays any sound file it is given for a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The refresh only posts work to the main looper, so idle() has to run it before a screen
        // reads the list.
        DeviceManager.getInstance().refreshDeviceList(true);
        idle();
    }

    @After
    public void reset() {
        // AlarmSoundManager keeps one instance per device in this map; an empty map drops the loop
        // count and sound name a test saved.
        ReflectionHelpers.setStaticField(AlarmSoundManager.class, "instances", new HashMap<>());
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DeviceConfigManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ChargePackageManager.class, "instance", null);
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    /**
     * Runs every task already due on the main looper without moving its clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main thread until the condition holds (work off the main thread included). */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times with 50 ms sleeps, about five seconds, and stops early once the
        // condition holds. A timeout is not reported here; the caller's assertions fail instead.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        // Runs callbacks posted during the last sleep.
        idle();
    }

    private static PromptToneActivity open(boolean selectCycle) {
        Intent intent = new Intent().putExtra("deviceID", CAMERA);
        if (selectCycle) {
            // Only the extra's presence is checked by this helper; the loop-count test opens with
            // it and finds a five-entry list.
            intent.putExtra("selectCycle", "selectCycle");
        }
        // setup() takes the activity through create, start and resume; the idle runs whatever
        // loading it posted.
        PromptToneActivity screen = Robolectric.buildActivity(PromptToneActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    /** The row of the tone list showing text. */
    private static View row(PromptToneActivity screen, String text) {
        // Only children currently attached to tone_list are searched, so rows scrolled out are not
        // found. The AssertionError makes a bare row() call work as a "listed" check.
        ViewGroup list = screen.findViewById(R.id.tone_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(R.id.tone_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean marked(PromptToneActivity screen, String text) {
        // A row counts as selected when its tone_select view is VISIBLE.
        return row(screen, text).findViewById(R.id.tone_select).getVisibility() == View.VISIBLE;
    }

    /** The sounds pushed to the camera: those it holds beyond its factory alarm sound. */
    private List<String> pushedSounds() {
        // Copies the list so the removal leaves the records untouched; remove() drops the first
        // "alarm_default" only.
        List<String> sounds = new java.util.ArrayList<>(DeviceRecords.get().of(camera).sounds);
        sounds.remove("alarm_default");
        return sounds;
    }

    private static void saveRecording(String name, String soundId) throws Exception {
        PromptToneBean bean = new PromptToneBean();
        bean.setFileName(name);
        bean.setSoundId(soundId);
        // The bean is stored under the account saved in EasySP, the one the screen runs as.
        bean.setAccount(EasySP.init(RuntimeEnvironment.getApplication()).getString("account"));
        bean.save();
        // The recording's audio is a file named after its soundId, for example rec1.pcm, under
        // Care/audio/, filled with 1600 zero bytes.
        File pcm = new File(AppInstallUtils.getStoragePath(RuntimeEnvironment.getApplication(), "Care/audio/"), soundId + ".pcm");
        pcm.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            out.write(new byte[1600]);
        }
    }

    private static void renameTo(String name) {
        // A plain idle() would leave tasks delayed up to 100 ms unrun.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the dialog's bindings
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.getWindow().getDecorView().findViewById(R.id.propmt_dialog_file_name)).setText(name);
        dialog.getWindow().getDecorView().findViewById(R.id.propmt_dialog_confirm_layout).performClick();
        idle();
    }

    @Test
    public void theLoopCountGoesIntoTheMotionPolicysBuzzer() {
        PromptToneActivity screen = open(true);
        RecyclerView counts = screen.findViewById(R.id.recycler_view);
        // measure(0, 0) passes UNSPECIFIED specs; the explicit layout makes the view holders
        // exist, since findViewHolderForAdapterPosition returns null for unlaid rows.
        counts.measure(0, 0);
        counts.layout(0, 0, 1080, 1920);
        assertEquals(5, counts.getAdapter().getItemCount());
        // Position 2 is the third entry, which the assertions below expect to give a loop count of
        // 3.
        counts.findViewHolderForAdapterPosition(2).itemView.performClick();
        screen.findViewById(R.id.right_btn).performClick();
        idle();

        assertTrue(screen.isFinishing());
        assertEquals(3, AlarmSoundManager.getInstance(screen, CAMERA).getLoopCount(CAMERA, null));
        String buzzer = null;
        // Walks every output of every event in the motion policy; the last buzzer output found
        // wins.
        for (AlarmPolicyBean policy : DeviceRecords.get().of(camera).alarmPolicies) {
            if (policy.getPolicyId() == DefaultPolicyIDEnum.MOTION_ALARM.intValue()) {
                for (PolicyEventBean event : policy.getPolicyEventList()) {
                    for (OutputBean output : event.getOutputList()) {
                        if (output.getIoTType() == AIIoTTypeEnum.BUZZER.intValue()) {
                            buzzer = output.getParam();
                        }
                    }
                }
            }
        }
        // The loop count sits in the buzzer's param text as a quoted string.
        assertTrue(buzzer, buzzer.contains("\"LoopCnt\":\"3\""));
    }

    @Test
    public void aPickedPresetToneIsUploadedAndKeptForThePolicy() throws Exception {
        PromptToneActivity screen = open(false);
        // On open the default alarm sound is marked; picking the siren moves the single mark.
        assertTrue(marked(screen, screen.getString(R.string.alarm_sound)));
        row(screen, screen.getString(R.string.alarm_siren)).performClick();
        assertTrue(marked(screen, screen.getString(R.string.alarm_siren)));
        assertFalse(marked(screen, screen.getString(R.string.alarm_sound)));
        screen.findViewById(R.id.right_btn).performClick();
        // The upload completes off the main thread; the screen finishes only after it succeeds.
        await(screen::isFinishing);

        assertTrue(screen.isFinishing());
        // Exactly one sound was pushed beyond the factory one.
        assertEquals(List.of("b1"), pushedSounds());
        assertEquals("b1", AlarmSoundManager.getInstance(screen, CAMERA).getSoundName());
    }

    @Test
    public void aRecordingIsRenamedOnlyToAnUnusedName() throws Exception {
        saveRecording("Bark", "rec1");
        saveRecording("Bell", "rec2");
        PromptToneActivity screen = open(false);
        row(screen, "Bark").performLongClick();
        // Bell already belongs to the second recording, so the rename is refused with a toast and
        // the dialog stays up for another try.
        renameTo("Bell");
        assertEquals(screen.getString(R.string.alarm_exiest_reenter), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        renameTo("Woof");
        // Exactly one stored row carries the new name.
        assertEquals(1, LitePal.where("fileName = ?", "Woof").find(PromptToneBean.class).size());
        row(screen, "Woof");
    }

    @Test
    public void aPickedRecordingIsUploadedUnderItsName() throws Exception {
        saveRecording("Bark", "rec1");
        PromptToneActivity screen = open(false);
        row(screen, "Bark").performClick();
        assertTrue(marked(screen, "Bark"));
        screen.findViewById(R.id.right_btn).performClick();
        await(screen::isFinishing);

        // A recording is pushed under its file name, not under its soundId rec1.
        assertEquals(List.of("Bark"), pushedSounds());
        assertEquals("Bark", AlarmSoundManager.getInstance(screen, CAMERA).getSoundName());
    }

    @Test
    public void aRecordedToneIsNamedAndListed() throws Exception {
        PromptToneActivity screen = open(false);
        // The row labelled with device_add_btn starts recording; the 100 ms of real time lets the
        // recorder run before the stop row is clicked.
        row(screen, screen.getString(R.string.device_add_btn)).performClick();
        Thread.sleep(100);
        row(screen, screen.getString(R.string.alarm_record_stop)).performClick();
        renameTo("Knock");

        List<PromptToneBean> saved = LitePal.where("fileName = ?", "Knock").find(PromptToneBean.class);
        assertEquals(1, saved.size());
        // The saved file is named after the soundId generated for the recording.
        File pcm = new File(AppInstallUtils.getStoragePath(screen, "Care/audio/"), saved.get(0).getSoundId() + ".pcm");
        assertTrue(pcm.isFile());
        row(screen, "Knock"); // listed with the custom tones
    }

    @Test
    public void aFailedUploadKeepsTheScreenOpen() throws Exception {
        PromptToneActivity screen = open(false);
        row(screen, screen.getString(R.string.alarm_caveat)).performClick();
        // Going offline after the pick but before saving makes only the push fail.
        camera.online = false;
        screen.findViewById(R.id.right_btn).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertFalse(screen.isFinishing());
        // Nothing reached the camera, and the screen stays open with the failure toast.
        assertTrue(pushedSounds().isEmpty());
        assertEquals(screen.getString(R.string.warnning_request_failed), ShadowToast.getTextOfLatestToast());
    }
}
