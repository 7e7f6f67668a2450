package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;

import com.torrelia.care.viewer.main.SdkListenerHub;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.grouping.data.DeviceRepository;
import com.torrelia.grouping.data.bean.LocalDataGroupBean;
import com.torrelia.hubiotmodule.camera_device.model.ListDeviceBean;
import com.torrelia.standin.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start runner's screen driver (see {@link Start}); not a test, and surefire does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartScreen {

    static final String ARGS = "start.args";

    private int shot;

    @Test
    public void start() throws Exception {
        AppServer.start(); // the app's HTTP server stand-in, where the app's URL settings point
        Application app = RuntimeEnvironment.getApplication();
        // What a user grants on a device: the runtime permissions, and a 64-bit Arm phone.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        ShadowBuild.setSupportedAbis(new String[]{"arm64-v8a"});

        String[] args = System.getProperty(ARGS, "").split("\n");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<String> steps = new ArrayList<>();
        for (String arg : args) {
            if (arg.isEmpty()) continue;
            String value = arg.substring(arg.indexOf(arg.startsWith("activity=") ? '=' : ':') + 1);
            if (arg.startsWith("activity=")) {
                intent = new Intent().setClassName(app, value);
            } else if (arg.startsWith("data:")) {
                intent.setData(Uri.parse(value));
            } else if (arg.startsWith("extra:")) {
                intent.putExtra(key(value), val(value));
            } else if (arg.startsWith("int:")) {
                intent.putExtra(key(value), Integer.parseInt(val(value)));
            } else if (arg.startsWith("bool:")) {
                intent.putExtra(key(value), Boolean.parseBoolean(val(value)));
            } else if (arg.startsWith("seed:")) {
                seed(value);
            } else if (arg.startsWith("group:")) {
                group(key(value), val(value));
            } else {
                steps.add(arg);
            }
        }
        if (intent == null || intent.getComponent() == null) {
            throw new IllegalStateException("no activity to start: give activity=<class>");
        }
        Activity activity = follow(app, launch(intent));
        show(activity);
        for (String step : steps) {
            System.out.println("== " + step);
            if (step.equals("back")) { // the back key, as a phone delivers it
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (step.startsWith("tap:")) {
                View view = find(activity, step.substring(4));
                view.performClick();
            } else if (step.startsWith("type:")) {
                String value = step.substring(5);
                ((EditText) find(activity, key(value))).setText(val(value));
            } else {
                throw new IllegalArgumentException("unknown step: " + step);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                System.out.println("started: " + next); // outside the app (home screen, store)
            } else if (next != null) {
                activity = follow(app, launch(next));
            } else if (activity.isFinishing()) {
                System.out.println("(activity finished)");
            }
            show(activity);
        }
    }

    /**
     * Seeds the camera cloud stand-in: an account (name=password) signed in on this phone, owning a
     * camera "1000000000000000" (a valid device id), a doorbell "…01" and a 4G camera "…02" in its
     * group, and sharing bob's camera "…03"; the camera SDK is started as the splash starts it
     * before any screen of a signed-in user (SdkListenerHub).
     */
    private static void seed(String nameAndPassword) {
        CameraCloud cloud = CameraCloud.get();
        CameraCloud.Account account = cloud.addAccount(key(nameAndPassword), val(nameAndPassword));
        cloud.addDevice(account, "1000000000000000", "Camera");
        cloud.addDevice(account, "1000000000000001", "Doorbell").props.put("kind", "doorbell");
        cloud.addDevice(account, "1000000000000002", "4G camera").props.put("kind", "4g");
        CameraCloud.Account bob = cloud.addAccount("bob", "pw");
        cloud.addDevice(bob, "1000000000000003", "Bob's camera");
        cloud.groupOf(bob).userIds.add(account.userId);
        ShadowNativeUser.signIn(account);
        SdkListenerHub.getInstance(BaseApplication.getInstance());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A local multi-screen group (after seed:), stored as the grouping screens store it
     * (AddGroupingFragment, CreateNameFragment): one tile per camera of the account, at most four,
     * under the given uuid and name.
     */
    private static void group(String uuid, String name) {
        List<ListDeviceBean> devices = DeviceRepository.getInstance().getDeviceList(true);
        for (int i = 0; i < devices.size() && i < 4; i++) {
            ListDeviceBean device = devices.get(i);
            device.setUuid(uuid);
            device.setSelectNum(i + 1);
            LocalDataGroupBean tile = new LocalDataGroupBean().copyDataBean(device);
            tile.setCreateTime(System.currentTimeMillis());
            tile.setGroupName(name);
            tile.save();
        }
    }

    private static String key(String keyValue) {
        return keyValue.substring(0, keyValue.indexOf('='));
    }

    private static String val(String keyValue) {
        return keyValue.substring(keyValue.indexOf('=') + 1);
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** A screen that hands on at once (the splash) is followed to the screen it started. */
    private Activity follow(Application app, Activity activity) throws Exception {
        Intent handedOn;
        while (activity.isFinishing() && (handedOn = shadowOf(app).getNextStartedActivity()) != null) {
            show(activity);
            activity = launch(handedOn);
        }
        return activity;
    }

    private static View find(Activity activity, String idOrText) {
        View root = activity.getWindow().getDecorView();
        int id = activity.getResources().getIdentifier(idOrText, "id", activity.getPackageName());
        View view = id != 0 ? root.findViewById(id) : null;
        if (view == null) view = findText(root, idOrText);
        if (view == null) throw new IllegalArgumentException("no view with id or text: " + idOrText);
        return view;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Prints the screen: activity, then each visible view with its id and text; saves a PNG. */
    private void show(Activity activity) throws Exception {
        System.out.println("screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root, "  ");
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/screen-" + (shot++) + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        if (!view.isShown()) return;
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
