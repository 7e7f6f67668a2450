/*
 * Drives the face management screens for one AI camera under Robolectric. First the account and a
 * motion alarm policy are set up, plus, when a test calls seedFaces, a face group with two labeled
 * faces and their samples. start() then loads the device list and opens FaceManagerActivity. Tests
 * click rows, switches and buttons, confirm or cancel prompts through answer, and check both the
 * views and the face lists read back with labels() and samples(). list lays RecyclerViews out so
 * their rows exist to click, and reset clears the singletons and the cloud after each test.
 */
package com.torrelia.face_manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evlevio.smarthome.viewer.bean.config.AIGroupBean;
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.FaceLabelBean;
import com.evlevio.smarthome.viewer.bean.config.FaceSampleBean;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.DeviceRecords;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;
import com.rtp2p.weihome.R;
import com.torrelia.framwork.manager.ChargePackageManager;
import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.framwork.manager.DeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.util.List;

/** The face management screens, as the AI card of the device settings opens them. */
@RunWith(RobolectricTestRunner.class)
public class FaceManagerTest {

    private static final String CAMERA = "1000000000000000";

    private CameraCloud.Device camera;

    /**
     * Runs before each test: it drops any device config left over, builds one account with the AI
     * camera CAMERA, adds a motion policy with face detection off, signs in and grants the camera
     * permission. The device list is not loaded here; start() does that, so faces seeded in a test
     * body are in place first.
     */
    @Before
    public void cloud() {
        // the phone forgets device configs other tests read
        ReflectionHelpers.setStaticField(DeviceConfigManager.class, "instance", null);
        CameraCloud.reset();
        CameraCloud.Account alice = CameraCloud.get().addAccount("13800000000", "pw");
        camera = CameraCloud.get().addDevice(alice, CAMERA, "Porch");
        camera.props.put("kind", "ai");
        // a motion policy with face detection off
        DeviceRecords.get().of(camera).alarmPolicies.add(CameraCloud.fill(new AlarmPolicyBean(),
                "policyId", DefaultPolicyIDEnum.MOTION_ALARM.intValue(), "IoTType", AIIoTTypeEnum.MOTION.intValue(),
                "openFlag", true, "weekFlag", 0x7F, "endTime", 86399,
                "prop", "{\"Sensitive\":\"50\",\"Face\":{\"Status\":\"0\"}}"));
        // The motion policy just added runs on all seven days (0x7F) up to second 86399, the last
        // second of the day, with Face Status "0", which the auto capture test expects to become
        // "1".
        ShadowNativeUser.signIn(alice);
        // Grants CAMERA to the application, so any permission check the screens make passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The phone reads the devices as the cloud holds them now. */
    private static void refresh() {
        DeviceManager.getInstance().refreshDeviceList(true);
        idle();
    }

    /**
     * Clears the three manager singletons and the native layer, then resets the cloud, so no
     * device, config or face carries into the next test.
     */
    @After
    public void reset() {
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DeviceConfigManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ChargePackageManager.class, "instance", null);
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    /**
     * Seeds one group, g1 named default; Ann (l1) with samples s1 and s2; and Bob (l2) with s3.
     * Both labels have empty file ids and capacity 10. Tests rely on this order: Ann is row 0, Bob
     * row 1, and s1 is Ann's first sample.
     */
    private void seedFaces() {
        ShadowNativeUser.faces(camera, ShadowNativeUser.FACE_GROUPS)
                .add(CameraCloud.fill(new AIGroupBean(), "groupId", "g1", "groupName", "default"));
        List<FaceLabelBean> labels = ShadowNativeUser.faces(camera, ShadowNativeUser.FACE_LABELS);
        labels.add(CameraCloud.fill(new FaceLabelBean(), "AIGroupId", "g1", "faceLabelID", "l1",
                "faceLabelName", "Ann", "faceLabelFileId", "", "faceLabelCapacity", 10));
        labels.add(CameraCloud.fill(new FaceLabelBean(), "AIGroupId", "g1", "faceLabelID", "l2",
                "faceLabelName", "Bob", "faceLabelFileId", "", "faceLabelCapacity", 10));
        List<FaceSampleBean> samples = ShadowNativeUser.faces(camera, ShadowNativeUser.FACE_SAMPLES);
        samples.add(CameraCloud.fill(new FaceSampleBean(), "faceID", "s1", "faceFileID", "f1", "faceLabelID", "l1"));
        samples.add(CameraCloud.fill(new FaceSampleBean(), "faceID", "s2", "faceFileID", "f2", "faceLabelID", "l1"));
        samples.add(CameraCloud.fill(new FaceSampleBean(), "faceID", "s3", "faceFileID", "f3", "faceLabelID", "l2"));
    }

    /**
     * Reads the device's face lists, the same lists seedFaces filled, so assertions see what the
     * screens changed.
     */
    private List<FaceLabelBean> labels() {
        return ShadowNativeUser.faces(camera, ShadowNativeUser.FACE_LABELS);
    }

    private List<FaceSampleBean> samples() {
        return ShadowNativeUser.faces(camera, ShadowNativeUser.FACE_SAMPLES);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Loads the device list, then opens the face manager for CAMERA; the controller is returned so
     * a test can drive the lifecycle later.
     */
    private static ActivityController<FaceManagerActivity> start() {
        refresh();
        ActivityController<FaceManagerActivity> screen = Robolectric.buildActivity(FaceManagerActivity.class,
                new Intent().putExtra("deviceId", CAMERA)).setup();
        idle();
        return screen;
    }

    private static FaceManagerActivity open() {
        return start().get();
    }

    /**
     * A RecyclerView binds rows only after a layout pass, so measuring it and laying it out at
     * 1080 by 1920 gives the tests view holders to click.
     */
    private static RecyclerView list(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Confirms (or cancels) the latest DialogHelper prompt. */
    private static void answer(boolean confirm) {
        // Takes the newest dialog, so it must be called right after the action that opened it;
        // right_btn confirms and left_btn cancels.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.getWindow().getDecorView().findViewById(confirm ? R.id.right_btn : R.id.left_btn).performClick();
        idle();
    }

    /** Opens the face named name in the list. */
    private static void openFace(FaceManagerActivity screen, String name) {
        RecyclerView faces = list(screen, R.id.face_list_view);
        // Scans rows by their photo_name text; the rows are bound by the layout pass in list, and
        // a name that is not found fails the test.
        for (int i = 0; i < faces.getAdapter().getItemCount(); i++) {
            View row = faces.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) row.findViewById(R.id.photo_name)).getText().toString())) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no face " + name);
    }

    /** Renames the face named from to to on its face screen. */
    private static void rename(FaceManagerActivity screen, String from, String to) {
        // Opens the face, then the rename panel, enters the name and confirms, leaving the screen
        // on that face.
        openFace(screen, from);
        screen.findViewById(R.id.rename_layout).performClick();
        idle();
        ((EditText) screen.findViewById(R.id.face_name_edit)).setText(to);
        screen.findViewById(R.id.btn_done).performClick();
        idle();
    }

    @Test
    public void knownFacesAreListedByName() {
        seedFaces();
        FaceManagerActivity screen = open();
        RecyclerView faces = list(screen, R.id.face_list_view);

        // Rows are faces, not samples: two labels give two rows even though there are three
        // samples, with Ann first.
        assertEquals(2, faces.getAdapter().getItemCount());
        assertEquals("Ann", ((TextView) faces.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photo_name)).getText());
        // With faces present, right_layout is shown and the empty prompt is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.right_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.not_face_parompt).getVisibility());
    }

    @Test
    public void withoutFacesTheEmptyPromptShows() {
        FaceManagerActivity screen = open();
        // With no labels, the prompt is shown, the list is hidden, and right_layout is INVISIBLE,
        // so it keeps its space.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.not_face_parompt).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.face_list_layout).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.right_layout).getVisibility());
    }

    @Test
    public void autoCaptureOnAlsoTurnsOnFaceDetection() {
        FaceManagerActivity screen = open();
        SwitchCompat autoCapture = screen.findViewById(R.id.auto_input_switch);
        assertFalse(autoCapture.isChecked());
        // The switch is pressed before the click, as a finger would leave it.
        autoCapture.setPressed(true);
        autoCapture.performClick();
        idle();

        // Turning auto capture on stores autoInputFaceFlag on the device and rewrites the
        // MOTION_ALARM prop with Face Status "1"; the loop keeps the last matching policy's prop.
        assertEquals(Boolean.TRUE, camera.props.get("autoInputFaceFlag"));
        String motion = null;
        for (AlarmPolicyBean policy : DeviceRecords.get().of(camera).alarmPolicies) {
            if (policy.getPolicyId() == DefaultPolicyIDEnum.MOTION_ALARM.intValue()) {
                motion = policy.getProp();
            }
        }
        // The prop is also the failure message, so a mismatch prints it.
        assertTrue(motion, motion.contains("\"Face\":{\"Status\":\"1\"}"));
    }

    @Test
    public void turningAutoCaptureOffAsksFirstAndCancelKeepsItOn() {
        // Starts with auto capture on, so the switch opens checked.
        camera.props.put("autoInputFaceFlag", true);
        FaceManagerActivity screen = open();
        SwitchCompat autoCapture = screen.findViewById(R.id.auto_input_switch);
        assertTrue(autoCapture.isChecked());
        autoCapture.setPressed(true);
        autoCapture.performClick();
        idle();
        // Cancelling the prompt leaves the switch checked and the device flag unchanged.
        answer(false);

        assertTrue(autoCapture.isChecked());
        assertEquals(Boolean.TRUE, camera.props.get("autoInputFaceFlag"));
    }

    @Test
    public void manualInputOpensThePhotoScreenForTheDefaultGroup() {
        seedFaces();
        FaceManagerActivity screen = open();
        screen.findViewById(R.id.manual_input_tv).performClick();

        // The next activity is only recorded, so its intent can be checked: the device id, add
        // type 0, and g1, the only seeded group, as the default.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ManualInputFaceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CAMERA, next.getStringExtra("deviceId"));
        assertEquals(0, next.getIntExtra("intent_add_face_type", -1));
        assertEquals("g1", next.getStringExtra("intent_default_ai_group"));
    }

    @Test
    public void aFaceFromAPhotoStopsAtTheFacePackageAndLeavesNothingBehind() throws Exception {
        seedFaces();
        // This screen is opened directly instead of from the face manager, so the device list is
        // loaded here.
        refresh();
        Intent intent = new Intent().putExtra("deviceId", CAMERA).putExtra("intent_add_face_type", 0)
                .putExtra("intent_default_ai_group", "g1");
        ManualInputFaceActivity screen = Robolectric.buildActivity(ManualInputFaceActivity.class, intent).setup().get();
        Uri photo = Uri.parse("content://media/external/images/1");
        // A 64 by 64 bitmap, compressed as JPEG at quality 90, is served by the content resolver
        // under the photo Uri, so the screen reads a real image.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(screen.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg.toByteArray()));
        screen.findViewById(R.id.pick_photo_btn).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Hands the Uri back as a RESULT_OK answer to the content request.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        screen.findViewById(R.id.add_face_btn).performClick();
        // Polls up to 100 times, idling and sleeping 50 ms each round, until a toast appears.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
            Thread.sleep(50);
        }

        // The add ends with the request-failed message, the screen stays open, and the cloud still
        // holds 2 labels and 3 samples.
        assertEquals(screen.getString(R.string.warnning_request_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(2, labels().size());
        assertEquals(3, samples().size());
    }

    @Test
    public void aFacesSamplesAreShownAndTheFaceCanBeDeleted() {
        seedFaces();
        FaceManagerActivity screen = open();
        openFace(screen, "Ann");
        // Ann's view shows her name, faceset_identify_ex filled with 2 (her sample count), and two
        // sample rows, s1 and s2.
        assertEquals("Ann", text(screen, R.id.name));
        assertEquals(screen.getString(R.string.faceset_identify_ex, 2), text(screen, R.id.face_number));
        assertEquals(2, list(screen, R.id.recycler_view).getAdapter().getItemCount());

        // Confirming the delete removes l1 and both of its samples, leaving Bob with s3 and a
        // single row in the list.
        screen.findViewById(R.id.delete_face_title).performClick();
        answer(true);

        assertEquals(1, labels().size());
        assertEquals("l2", labels().get(0).getFaceLabelID());
        assertEquals(1, samples().size());
        assertEquals(1, list(screen, R.id.face_list_view).getAdapter().getItemCount());
    }

    @Test
    public void aFaceIsRenamed() {
        seedFaces();
        FaceManagerActivity screen = open();
        rename(screen, "Bob", "Rob");

        // Bob is the second label, so index 1 holds the renamed face.
        assertEquals("Rob", labels().get(1).getFaceLabelName());
        // back on the face, under its new name
        assertEquals("Rob", text(screen, R.id.name));
    }

    /** A rename keeps the list once; a later return to the screen loads the faces again. */
    @Test
    public void afterARenameALaterReturnToTheScreenLoadsTheFacesAgain() {
        seedFaces();
        // The controller is kept so the screen can be taken through pause, stop, restart, start
        // and resume later.
        ActivityController<FaceManagerActivity> controller = start();
        FaceManagerActivity screen = controller.get();
        rename(screen, "Bob", "Rob");
        screen.onBackPressed();
        idle();

        // a face added by photo, coming back from that screen
        labels().add(CameraCloud.fill(new FaceLabelBean(), "AIGroupId", "g1", "faceLabelID", "l3",
                "faceLabelName", "Cy", "faceLabelFileId", "", "faceLabelCapacity", 10));
        // The full return cycle must reload the faces: openFace finds Cy only if the list was read
        // again, and throws otherwise.
        controller.pause().stop().restart().start().resume();
        idle();
        openFace(screen, "Cy");
    }

    @Test
    public void selectedSamplesAreDeleted() {
        seedFaces();
        FaceManagerActivity screen = open();
        openFace(screen, "Ann");
        // right_tv switches the samples into selection, and row 0 is s1.
        screen.findViewById(R.id.right_tv).performClick();
        idle();
        list(screen, R.id.recycler_view).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The count text shows one sample selected.
        assertEquals(screen.getString(R.string.faceset_identify_select_num1, 1), text(screen, R.id.select_num));
        screen.findViewById(R.id.delete).performClick();
        answer(true);

        // Confirming deletes only the picked sample, so s2 and s3 remain.
        assertEquals(2, samples().size());
        assertNull(samples().stream().filter(s -> s.getFaceID().equals("s1")).findFirst().orElse(null));
    }

    @Test
    public void twoFacesAreMergedIntoTheFirstPickedAndNamed() throws InterruptedException {
        seedFaces();
        FaceManagerActivity screen = open();
        // right_layout opens face selection, which lists the faces in recycler_view.
        screen.findViewById(R.id.right_layout).performClick();
        idle();
        RecyclerView faces = list(screen, R.id.recycler_view);
        faces.findViewHolderForAdapterPosition(1).itemView.performClick(); // Bob first
        Thread.sleep(5); // the picks are ordered by the time they were made
        list(screen, R.id.recycler_view).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Merge asks first; after confirming, the name editor asks for the merged face's name.
        screen.findViewById(R.id.merge).performClick();
        answer(true);
        ((EditText) screen.findViewById(R.id.face_name_edit)).setText("Bob A");
        screen.findViewById(R.id.btn_done).performClick();
        idle();

        // The merge keeps the first pick, Bob's l2, drops l1, and moves all three samples to l2
        // under the new name.
        assertEquals(1, labels().size());
        assertEquals("l2", labels().get(0).getFaceLabelID());
        assertEquals("Bob A", labels().get(0).getFaceLabelName());
        for (FaceSampleBean sample : samples()) {
            assertEquals("l2", sample.getFaceLabelID());
        }
    }

    @Test
    public void deleteRemovesThePickedFacesOrWithNonePickedEveryFace() {
        seedFaces();
        FaceManagerActivity screen = open();
        screen.findViewById(R.id.right_layout).performClick();
        idle();
        // Row 0, Ann, is picked and deleted, so l1 and its two samples go.
        list(screen, R.id.recycler_view).findViewHolderForAdapterPosition(0).itemView.performClick();
        screen.findViewById(R.id.delete).performClick();
        answer(true);
        assertEquals(1, labels().size());
        assertEquals("l2", labels().get(0).getFaceLabelID());
        assertEquals(1, samples().size());

        // Reopening selection with nothing picked relabels the button as delete all.
        screen.findViewById(R.id.right_layout).performClick();
        idle();
        assertEquals(screen.getString(R.string.faceset_identify_delete_all), text(screen, R.id.delete));
        screen.findViewById(R.id.delete).performClick();
        answer(true);
        // Confirming empties the labels, the samples and the face group as well.
        assertTrue(labels().isEmpty());
        assertTrue(samples().isEmpty());
        assertTrue(ShadowNativeUser.faces(camera, ShadowNativeUser.FACE_GROUPS).isEmpty());
    }

    @Test
    public void mergingOneFaceSendsNothing() {
        seedFaces();
        FaceManagerActivity screen = open();
        screen.findViewById(R.id.right_layout).performClick();
        idle();
        // Only one face is picked.
        list(screen, R.id.recycler_view).findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.merge).performClick();
        idle();

        // No new dialog appears and both labels remain, since one face has nothing to merge with.
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(2, labels().size());
    }
}
