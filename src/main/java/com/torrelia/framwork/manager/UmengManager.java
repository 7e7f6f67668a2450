package com.torrelia.framwork.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.evlevio.smarthome.viewer.api.ZJLog;

/**
 * Analytics facade (page views, clicks, add-device / login / purchase results). The Umeng SDK is
 * not part of this build, so every report is a no-op apart from a debug log line while
 * {@link #setDebugMode(boolean)} is on; call sites stay as they are so a real backend can be
 * plugged in here later.
 */
public final class UmengManager {
    private static final String TAG = "UmengManager";
    private static final String DEFAULT_CHANNEL = "official";

    private static volatile boolean debugMode;
    private static volatile boolean initialized;
    private static volatile String channel;

    private UmengManager() {
    }

    // ------------------------------------------------------------------ setup

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Starts analytics for the app under the given distribution channel. */
    public static void init(Context context, String channelName) {
        channel = channelName;
        initialized = true;
        log("init channel=" + channelName);
    }

    /**
     * The distribution channel: the one passed to init, else the manifest meta-data
     * "UMENG_CHANNEL" of the running app, else "official".
     */
    public static String getChannel() {
        if (channel != null && !channel.isEmpty()) {
            return channel;
        }
        return DEFAULT_CHANNEL;
    }

    /** Like {@link #getChannel()}, also looking at the app's manifest meta-data. */
    public static String getChannel(Context context) {
        if (channel == null && context != null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle meta = info.metaData;
                Object value = meta == null ? null : meta.get("UMENG_CHANNEL");
                if (value != null) {
                    return String.valueOf(value);
                }
            } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
                // fall through to the default
            }
        }
        return getChannel();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    // ------------------------------------------------------------------ session and pages

    public static void onResume(Context context) {
        log("onResume " + name(context));
    }

    public static void onPause(Context context) {
        log("onPause " + name(context));
    }

    public static void onActivityResume(Context context) {
        onResume(context);
    }

    public static void onActivityPause(Context context) {
        onPause(context);
    }

    public static void onResumeReport(Context context) {
        onResume(context);
    }

    public static void onPauseReport(Context context) {
        onPause(context);
    }

    public static void onPageStart(String page) {
        log("pageStart " + page);
    }

    public static void onPageEnd(String page) {
        log("pageEnd " + page);
    }

    // ------------------------------------------------------------------ events

    public static void onEvent(Context context, String event) {
        log("event " + event);
    }

    public static void onEvent(Context context, String event, String value) {
        log("event " + event + " = " + value);
    }

    public static void onEvent(Context context, String event, String key, boolean value) {
        log("event " + event + " {" + key + "=" + value + "}");
    }

    public static void recordEvent(Context context, String event) {
        onEvent(context, event);
    }

    public static void recordEvent(Context context, String event, String result) {
        onEvent(context, event, result);
    }

    public static void reportEvent(Context context, String event) {
        onEvent(context, event);
    }

    /** A tap on an entry (add-device ways, menus). */
    public static void onEventClick(Context context, String target) {
        onEvent(context, "click", target);
    }

    /** The outcome of an action started from the device list. */
    public static void onEventResult(Context context, String result) {
        onEvent(context, "result", result);
    }

    /** Outcome of adding a device: way ("AP", "二维码", ...) and result ("成功"/"失败"). */
    public static void onAddDeviceEvent(Context context, String way, String result) {
        log("addDevice " + way + " " + result);
    }

    /** App start duration (seconds) and how the start ended. */
    public static void onAppLaunch(Context context, String seconds, String type) {
        log("appLaunch " + seconds + "s " + type);
    }

    /** Device list refresh duration (seconds) and whether the user has a paid device. */
    public static void onRefreshDuration(Context context, String seconds, boolean hasPaidDevice) {
        log("refreshDuration " + seconds + "s paid=" + hasPaidDevice);
    }

    public static void reportLiveVideoEvent(Context context, String action, String loadingBucket, String deviceName,
                                            String packageType, String enterHour, String leaveHour,
                                            boolean isLandscape, boolean isWifi, boolean isFailed) {
        log("liveVideo " + action + " " + loadingBucket + " " + deviceName + " " + packageType + " "
                + enterHour + "-" + leaveHour + " landscape=" + isLandscape + " wifi=" + isWifi + " failed=" + isFailed);
    }

    // ------------------------------------------------------------------ account

    /** Login with an account type ("邮箱", "手机号", platform name) and whether it succeeded. */
    public static void reportLogin(Context context, String accountType, boolean success) {
        log("login " + accountType + " success=" + success);
    }

    public static void trackLogin(Context context, String accountType, boolean success) {
        reportLogin(context, accountType, success);
    }

    public static void reportThirdLogin(Context context, String platform, boolean success) {
        reportLogin(context, platform, success);
    }

    public static void trackRegister(Context context, String result, String accountType) {
        log("register " + accountType + " " + result);
    }

    // ------------------------------------------------------------------ purchase

    public static void recordOrderResult(Context context, String result, String alibcAvailable, String currency) {
        log("order " + result + " alibc=" + alibcAvailable + " currency=" + currency);
    }

    public static void recordPurchase(Context context, String packageLevel, String period, String staySeconds,
                                      String platform, boolean success, boolean alibcAvailable, boolean manyPackages) {
        log("purchase " + packageLevel + " " + period + " stay=" + staySeconds + "s " + platform
                + " success=" + success + " alibc=" + alibcAvailable + " many=" + manyPackages);
    }

    // ------------------------------------------------------------------ helpers

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }

    private static void log(String message) {
        if (debugMode) {
            ZJLog.d(TAG, message);
        }
    }
}
