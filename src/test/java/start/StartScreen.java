package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlevio.smarthome.viewer.standin.CameraCloud;
import com.evlevio.smarthome.viewer.standin.ShadowNativeOld;
import com.evlevio.smarthome.viewer.standin.ShadowNativeUser;

import com.torrelia.care.viewer.main.SdkListenerHub;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.manager.AdvertisingManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.manager.NetWorkManager;
import com.torrelia.framwork.network.bean.DataPlanInformationResp;
import com.torrelia.framwork.network.calback.RequestCallBack;
import com.torrelia.framwork.network.model.AdvertisingRequst;
import com.torrelia.grouping.data.DeviceRepository;
import com.torrelia.grouping.data.bean.LocalDataGroupBean;
import com.torrelia.hubiotmodule.camera_device.model.ListDeviceBean;
import com.torrelia.standin.AppServer;
import com.torrelia.standin.PhoneWifi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The start runner's screen driver (see {@link Start}); not a test, and surefire does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartScreen {

    static final String ARGS = "start.args";

    private int shot;
    /** The row the last scroll: step went to, where taps look first (until the screen changes). */
    private static View row;
    /** The screens beneath the current one, each with the Intent it opened the one above with. */
    private static final Deque<Object[]> beneath = new ArrayDeque<>();
    /** Each screen's controller, to take it through its lifecycle as Android does. */
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    /** The last toast printed. */
    private static Toast toast;
    /** The web page's calls to the app so far (page: steps). */
    private static int calls;

    @Test
    public void start() throws Exception {
        AppServer.start(); // the app's HTTP server stand-in, where the app's URL settings point
        Application app = RuntimeEnvironment.getApplication();
        // What a user grants on a device: the runtime permissions, and a 64-bit Arm phone with its
        // storage mounted.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        ShadowBuild.setSupportedAbis(new String[]{"arm64-v8a"});
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // As Android does when the app's process starts, the manifest's start-up provider runs its
        // initializers (ProcessLifecycleOwner: whether the app is in the foreground).
        org.robolectric.Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class,
                app.getPackageName() + ".androidx-startup");

        String[] args = System.getProperty(ARGS, "").split("\n");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<String> steps = new ArrayList<>();
        boolean alone = false; // a screen started with activity=
        for (String arg : args) {
            if (arg.isEmpty()) continue;
            String value = arg.substring(arg.indexOf(arg.startsWith("activity=") ? '=' : ':') + 1);
            if (arg.startsWith("activity=")) {
                intent = new Intent().setClassName(app, value);
                alone = true;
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
            } else if (arg.startsWith("lan:")) { // lan:<deviceId>=<license>: an unbound camera on the LAN
                ShadowNativeUser.lanDevice(val(value), key(value), "192.168.1.20");
            } else if (arg.startsWith("wifi:")) { // wifi:<ssid>=<MHz>: the phone on that Wi-Fi
                PhoneWifi.join(key(value), Integer.parseInt(val(value)));
            } else if (arg.startsWith("app:")) { // app:<package>: an app installed on the phone (WeChat: com.tencent.mm)
                PackageInfo installed = new PackageInfo();
                installed.packageName = value;
                shadowOf(app.getPackageManager()).installPackage(installed);
            } else if (arg.startsWith("offline:")) { // offline:<deviceId>: a seeded device off the network
                CameraCloud.get().devices.get(value).online = false;
            } else if (arg.startsWith("sleeping:")) { // sleeping:<deviceId>: a seeded battery device asleep
                CameraCloud.get().devices.get(value).props.put("sleeping", true);
            } else if (arg.startsWith("device:")) { // device:<deviceId>=<kinds>: one more device of the seeded account (ptz,lens,light,...)
                CameraCloud.get().addDevice(CameraCloud.get().session, key(value), "Camera " + key(value).substring(12))
                        .props.put("kind", val(value));
            } else if (arg.startsWith("card:")) { // card:<deviceId>: the app has asked the seeded camera about its card (DeviceManager.cacheTfCardInfo, as the SD-card settings do)
                DeviceManager.getInstance().cacheTfCardInfo(value);
                shadowOf(Looper.getMainLooper()).idle();
            } else if (arg.startsWith("closed:")) { // closed:<deviceId>: a seeded camera its owner turned off
                CameraCloud.get().devices.get(value).props.put("cameraOpenFlag", false);
            } else if (arg.startsWith("firmware:")) { // firmware:<deviceId>=<version>: a newer firmware the cloud offers the seeded device
                CameraCloud.get().devices.get(key(value)).props.put("latestVersion", val(value));
                CameraCloud.get().devices.get(key(value)).props.put(ShadowNativeOld.NEW_FIRMWARE, val(value)); // as the old generation reads it
            } else if (arg.startsWith("sim:")) { // sim:<deviceId>=<KB left>,<days left>: the 4G camera's data plan (of 1 GB)
                ShadowNativeUser.dataPlan(key(value), Integer.parseInt(val(value).split(",")[0]) << 10, 1 << 30, Integer.parseInt(val(value).split(",")[1]));
            } else if (arg.startsWith("scan:")) { // scan:<ssid>,<ssid>...: networks a Wi-Fi scan finds (2.4 GHz)
                for (String ssid : value.split(",")) PhoneWifi.inRange(ssid, 2437);
            } else if (arg.startsWith("events:")) { // events:<deviceId>=<days>: a motion (08:30:05) and a human (19:45:10) alarm event a day, today and the days before
                for (int d = 0; d < Integer.parseInt(val(value)); d++) {
                    String day = java.time.LocalDate.now().minusDays(d).toString();
                    com.evlevio.smarthome.viewer.standin.MediaState.get().addEvent(key(value), day + " 08:30:05", 1 << 1);
                    com.evlevio.smarthome.viewer.standin.MediaState.get().addEvent(key(value), day + " 19:45:10", 1 << 2);
                }
            } else if (arg.startsWith("ad:")) { // ad:<adcode>=<adsource>: the app server's ad at that slot (all day, every day), fetched as the main screen fetches the list
                ad(key(value), val(value));
            } else if (arg.startsWith("sensor:")) { // sensor:<deviceId>=<AIIoTTypeEnum value>,<id>: a sensor paired with the seeded hub camera
                com.evlevio.smarthome.viewer.bean.config.HubIoTBean sensor = new com.evlevio.smarthome.viewer.bean.config.HubIoTBean();
                sensor.setIoTType(Integer.parseInt(val(value).split(",")[0]));
                sensor.setIoTId(Long.parseLong(val(value).split(",")[1]));
                sensor.setIoTName("Sensor " + val(value).split(",")[1]);
                com.evlevio.smarthome.viewer.standin.DeviceRecords.get().of(CameraCloud.get().devices.get(key(value))).hubIoT.add(sensor);
            } else if (arg.equals("expire")) {
                ShadowNativeUser.expireSession(); // the cloud stops accepting the seeded session's token
            } else {
                steps.add(arg);
            }
        }
        if (intent == null || intent.getComponent() == null) {
            throw new IllegalStateException("no activity to start: give activity=<class>");
        }
        if (alone && CameraCloud.get().session != null) { // the SDK, running signed in, has told the devices' states
            ShadowNativeUser.tellStatuses();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Activity activity = follow(app, launch(intent));
        show(activity);
        for (String step : steps) {
            System.out.println("== " + step);
            if (step.equals("back")) { // the back key, as a phone delivers it
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (step.startsWith("tap:")) {
                View view = beneath(find(activity, step.substring(4)));
                while (!view.isClickable() && view.getParent() instanceof View) { // as a touch: the nearest
                    view = (View) view.getParent();                             // view taking clicks
                }
                view.setPressed(true); // pressed while its click runs, as under a finger
                view.performClick();
                view.setPressed(false);
            } else if (step.startsWith("touch:")) { // touch:<id|text>[/<id inside>]: a finger put down and lifted on a view that hears touches, not clicks
                String[] path = step.substring(6).split("/");
                View view = find(activity, path[0]);
                view = path.length > 1 ? find(view, activity, path[1]) : view;
                long now = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 1, 1, 0));
            } else if (step.startsWith("scroll:")) { // scroll:<list id>=<position>: to that row
                String value = step.substring(7);
                RecyclerView list = (RecyclerView) find(activity, key(value));
                int position = Integer.parseInt(val(value));
                ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                row = list.findViewHolderForAdapterPosition(position).itemView;
            } else if (step.startsWith("wheel:")) { // wheel:<view id>=<value>[:<value>...]: a swipe turns each wheel in the view to its value (its listener hears it)
                List<NumberPicker> wheels = new ArrayList<>();
                wheels(find(activity, key(step.substring(6))), wheels);
                String[] values = val(step.substring(6)).split(":");
                for (int i = 0; i < values.length; i++) {
                    NumberPicker wheel = wheels.get(i);
                    int to = wheel.getDisplayedValues() == null ? Integer.parseInt(values[i])
                            : wheel.getMinValue() + java.util.Arrays.asList(wheel.getDisplayedValues()).indexOf(values[i]);
                    ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal", // as NumberPicker's own scrolling
                            ReflectionHelpers.ClassParameter.from(int.class, to), ReflectionHelpers.ClassParameter.from(boolean.class, true));
                }
            } else if (step.startsWith("alarm:")) { // alarm:<deviceId>=<event type>: the device raises an alarm event now (the SDK's new-event notices)
                com.evlevio.smarthome.viewer.standin.MediaState.get().alarm(key(step.substring(6)), Integer.parseInt(val(step.substring(6))));
            } else if (step.startsWith("notice:")) { // notice:<subject>: the cloud posts a system notice, shown from now for an hour
                ShadowNativeUser.systemNotice(step.substring(7), new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                        java.util.Locale.US).format(new java.util.Date()), 3600, 0, "");
            } else if (step.startsWith("join:")) { // join:<ssid>: the user joins that network (2.4 GHz) in the phone's Wi-Fi settings
                PhoneWifi.join(step.substring(5), 2437);
            } else if (step.startsWith("wait:")) { // wait:<ms>: time passes, delayed work and the stand-ins' answers run
                pass(Long.parseLong(step.substring(5)));
            } else if (step.startsWith("page:")) { // page:<method>?<json>: the web page on screen calls the app, as its script does, and gets the answer
                WebView page = (WebView) findShown(activity.getWindow().getDecorView(), v -> v instanceof WebView);
                com.torrelia.care.viewer.main.AppTests.prompt(page, "https://jsbridge/" + (++calls) + "/" + step.substring(5));
                System.out.println("page got: " + shadowOf(page).getLastLoadedUrl());
            } else if (step.startsWith("dataplan:")) { // dataplan:<deviceId>: the app asks the server for the 4G camera's data plan (NetWorkManager.fetchDataPlan, by its SIM)
                dataPlan(app, step.substring(9));
            } else if (step.startsWith("type:")) {
                String value = step.substring(5);
                ((EditText) find(activity, key(value))).setText(val(value));
            } else {
                throw new IllegalArgumentException("unknown step: " + step);
            }
            shadowOf(Looper.getMainLooper()).idle();
            PhoneWifi.acceptRequests(); // the user accepts a request to join a network (a camera hotspot)
            activity = settle(app, activity);
            show(activity);
        }
    }

    /**
     * After a step: a screen started is opened over the current one (which stays beneath, paused
     * and stopped, unless it finished); a screen that finished returns to the one beneath, which
     * gets its result where it started it for one; until the screen stays (at most ten screens a
     * step, so that screens handing on to each other in turn are shown step by step).
     */
    private Activity settle(Application app, Activity activity) throws Exception {
        boolean moved = true;
        for (int screens = 0; moved && screens < 10; screens++) {
            moved = false;
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            Activity open = next != null && next.getComponent() != null ? openSingleTask(app, next, activity) : null;
            if (next != null && next.getComponent() == null) {
                System.out.println("started: " + next); // outside the app (home screen, store)
            } else if (open != null) {
                // A singleTask screen already open: the screens over it close, and it takes the Intent.
                if (open != activity) {
                    controllers.remove(activity).pause().stop().destroy();
                    while ((activity = (Activity) beneath.pop()[0]) != open) controllers.remove(activity).destroy();
                    controllers.get(open).newIntent(next).restart().resume();
                } else {
                    controllers.get(open).newIntent(next);
                }
                row = null;
                moved = true;
            } else if (next != null) {
                ActivityController<? extends Activity> under = controllers.get(activity);
                if (!activity.isFinishing()) { // it stays beneath the new screen
                    beneath.push(new Object[]{activity, next});
                    under.pause();
                }
                activity = follow(app, launch(next));
                if (under.get().isFinishing()) controllers.remove(under.get()).pause().stop().destroy();
                else under.stop();
                row = null;
                moved = true;
            } else if (activity.isFinishing() && !beneath.isEmpty()) {
                Object[] under = beneath.pop();
                Activity opener = (Activity) under[0];
                ActivityController<? extends Activity> finished = controllers.remove(activity);
                finished.pause();
                Object asked = ReflectionHelpers.callInstanceMethod(Shadow.extract(
                                ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()),
                        "getTargetAndRequestCodeForIntent", ReflectionHelpers.ClassParameter.from(Intent.class, under[1]));
                if ((int) ReflectionHelpers.getField(asked, "requestCode") >= 0) {
                    System.out.println("(activity finished with result " + shadowOf(activity).getResultCode() + ")");
                    shadowOf(opener).receiveResult((Intent) under[1], shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                } else {
                    System.out.println("(activity finished)");
                }
                controllers.get(opener).restart().resume();
                finished.stop().destroy();
                activity = opener;
                row = null;
                moved = true;
            } else if (activity.isFinishing()) {
                System.out.println("(activity finished)");
            }
        }
        return activity;
    }

    /** The open screen that an Intent to a singleTask activity brings back, as a phone does; else null. */
    private static Activity openSingleTask(Application app, Intent next, Activity activity) throws Exception {
        if (app.getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode
                != android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK) return null;
        if (activity.getClass().getName().equals(next.getComponent().getClassName()) && !activity.isFinishing()) return activity;
        for (Object[] under : beneath) {
            if (under[0].getClass().getName().equals(next.getComponent().getClassName())) return (Activity) under[0];
        }
        return null;
    }

    /**
     * Seeds the camera cloud stand-in: an account (name=password) signed in on this phone, owning a
     * camera "1000000000000000", a doorbell "1000000040000001" and a 4G camera "1000000080000002" in
     * its group, and sharing bob's camera "10000000c0000003" (valid device ids: DeviceParamsUtils
     * .isValidDeviceId wants bits 30-31 equal to bits 0-1); the camera SDK is started as the splash starts it
     * before any screen of a signed-in user (SdkListenerHub).
     */
    private static void seed(String nameAndPassword) {
        com.torrelia.care.viewer.main.AppTests.seed(key(nameAndPassword), val(nameAndPassword));
        SdkListenerHub.getInstance(BaseApplication.getInstance());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A local multi-screen group (after seed:), stored as the grouping screens store it
     * (AddGroupingFragment, CreateNameFragment): one tile per camera of the account, at most four,
     * under the given uuid and name.
     */
    private static void group(String uuid, String name) {
        DeviceManager.getInstance().refreshDeviceList(true); // with the device: options given before
        shadowOf(Looper.getMainLooper()).idle();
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

    /** The app's query of a 4G camera's data plans by its working SIM, printed when answered. */
    private static void dataPlan(Application app, String deviceId) throws InterruptedException {
        Map<String, String> query = new HashMap<>();
        query.put("iccid", DeviceManager.getInstance().getWorkSimImsi(deviceId));
        String[] answer = new String[1];
        NetWorkManager.Companion.getInstance(app).fetchDataPlan(query, new RequestCallBack<DataPlanInformationResp>() {
            @Override
            public void onSuccess(DataPlanInformationResp resp) {
                answer[0] = "data plan: " + resp;
            }

            @Override
            public void onFailure() {
                answer[0] = "data plan: failed";
            }
        });
        for (int i = 0; i < 100 && answer[0] == null; i++) pass(100);
        System.out.println(answer[0]);
    }

    /** The slots the ad: options gave so far: each fetch asks for all of them, as the main screen does. */
    private static final StringBuilder adCodes = new StringBuilder();

    /**
     * An ad on the app server stand-in at that slot, shown at every hour of every day, skippable,
     * taking taps (a "zzy" one with one picture and a page of the server), then the app's fetch of
     * the ad list (AdvertisingManager, as CareMainActivity asks it) until the slot is served.
     */
    private static void ad(String code, String source) {
        String page = "http://localhost:" + AppServer.port();
        AppServer.putAd("{\"adcode\":\"" + code + "\",\"adsource\":\"" + source + "\",\"adsourcecode\":\"a-1\","
                + "\"rate_times\":\"0-23\",\"rate_week\":\"1,2,3,4,5,6,7\",\"skip\":1,\"click\":1,\"show_time_length\":3,"
                + "\"click_url\":\"" + page + "/offer\",\"imglist\":[{\"img_url\":\"" + page + "/ad.png\","
                + "\"jump_url\":\"" + page + "/offer\",\"jump_type\":\"2\"}]}");
        adCodes.append(adCodes.length() == 0 ? "" : ",").append(code);
        AdvertisingManager ads = AdvertisingManager.Companion.getInstance(BaseApplication.getInstance());
        ads.requestAdvertising(new AdvertisingRequst("", adCodes.toString(), "1080", "2340", "1.0"));
        for (int i = 0; i < 100 && ads.getImageTitles(BaseApplication.getInstance(), code).isEmpty(); i++) {
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        }
    }

    /**
     * A view taking no clicks passes a touch first to a shown one taking clicks drawn beneath it at
     * its middle (a title bar's "Save" label over its right button); the view itself otherwise.
     */
    private static View beneath(View view) {
        if (view.isClickable() || !(view.getParent() instanceof ViewGroup)) return view;
        ViewGroup parent = (ViewGroup) view.getParent();
        android.graphics.Rect place = new android.graphics.Rect();
        android.graphics.Rect under = new android.graphics.Rect();
        view.getHitRect(place);
        for (int i = parent.indexOfChild(view) - 1; i >= 0; i--) {
            parent.getChildAt(i).getHitRect(under);
            if (parent.getChildAt(i).isClickable() && parent.getChildAt(i).isShown()
                    && under.contains(place.centerX(), place.centerY())) return parent.getChildAt(i);
        }
        return view;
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
        controllers.put(controller.get(), controller);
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
        Dialog dialog = showingDialog(activity); // a dialog or a pop-up showing over the screen first
        View view = dialog != null ? find(dialog.getWindow().getDecorView(), activity, idOrText) : null;
        View popup = showingPopup(activity);
        view = view == null && popup != null ? find(popup, activity, idOrText) : view;
        view = view == null && row != null ? find(row, activity, idOrText) : view;
        view = view != null ? view : find(activity.getWindow().getDecorView(), activity, idOrText);
        if (view == null) throw new IllegalArgumentException("no view with id or text: " + idOrText);
        return view;
    }

    /** The latest dialog, if it shows over the screen. */
    private static Dialog showingDialog(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog == null ? null : dialog.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
        // a dialog of another screen (beneath, or gone) does not show over this one
        return dialog != null && dialog.isShowing() && (!(owner instanceof Activity) || owner == activity) ? dialog : null;
    }

    /** The latest PopupWindow showing over the screen (its window's view), if any. */
    private static View showingPopup(Activity activity) {
        List<View> windows = ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            if (window.getClass().getName().startsWith(PopupWindow.class.getName()) && window.isShown()
                    && ((android.view.WindowManager.LayoutParams) window.getLayoutParams()).token
                    == activity.getWindow().getDecorView().getWindowToken()) return window;
        }
        return null;
    }

    private static View find(View root, Activity activity, String idOrText) {
        int id = activity.getResources().getIdentifier(idOrText, "id", activity.getPackageName());
        View view = id != 0 ? findShown(root, v -> v.getId() == id) : null;
        return view != null ? view : findShown(root, v -> v instanceof TextView && idOrText.contentEquals(((TextView) v).getText()));
    }

    /** The wheels (NumberPickers) in a view, in order. */
    private static void wheels(View view, List<NumberPicker> into) {
        if (view instanceof NumberPicker) into.add((NumberPicker) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            wheels(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /** The first view that is wanted, shown and enabled (a user reaches no other). */
    private static View findShown(View view, Predicate<View> wanted) {
        if (wanted.test(view) && view.isShown() && view.isEnabled()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findShown(group.getChildAt(i), wanted);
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
        Dialog dialog = showingDialog(activity);
        if (dialog != null) print(dialog.getWindow().getDecorView(), "  dialog: ");
        View popup = showingPopup(activity);
        if (popup != null) print(popup, "  popup: ");
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) { // a new toast shows
            toast = ShadowToast.getLatestToast();
            System.out.println("  toast: \"" + (ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast() : texts(toast.getView())) + "\"");
        }
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) { // the dialog over the screen, placed as its window's gravity places it
            View over = dialog.getWindow().getDecorView();
            Rect at = new Rect();
            Gravity.apply(dialog.getWindow().getAttributes().gravity, over.getWidth(), over.getHeight(), new Rect(0, 0, width, height), at);
            canvas.translate(at.left, at.top);
            over.draw(canvas);
        }
        File file = new File("target/screens/screen-" + (shot++) + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getAbsolutePath());
    }

    /** The texts in a view (a toast's own view), one after another. */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            texts.append(texts.length() > 0 && !text.isEmpty() ? " " : "").append(text);
        }
        return texts.toString();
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

    /** The wait: step: ms of the main looper's time pass, with a little real time for the stand-ins' threads. */
    private static void pass(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            PhoneWifi.acceptRequests();
            Thread.sleep(10);
        }
    }
}
