package com.torrelia.framwork.utiles;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torrelia.framwork.bean.TimeZoneBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Density conversions plus a few screen/app helpers. This is the single class behind the two import
 * spellings framwork.tools.DensityUtils and framwork.utiles.DensityUtils (imports point here).
 *
 * Return types follow the callers: the float overloads of dpToPx return float (drawing code), every
 * other conversion returns whole pixels (rounded).
 */
public final class DensityUtils {

    private static final Gson GSON = new Gson();

    private DensityUtils() {
    }

    private static float density(Context context) {
        if (context == null) {
            return android.content.res.Resources.getSystem().getDisplayMetrics().density;
        }
        return context.getResources().getDisplayMetrics().density;
    }

    // ---- dp -> px ----

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * density(context));
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static float dpToPx(Context context, float dp) {
        return dp * density(context);
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dpToPxInt(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dipToPx(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int toPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int px2dp(Context context, float px) {
        return Math.round(px / density(context));
    }

    /** A text size (sp) in dp, honouring the user's font scale. */
    public static float toFloatSize(Context context, float sp) {
        float scale = context == null ? 1f : context.getResources().getConfiguration().fontScale;
        return sp * scale;
    }

    /** Rounds a size from {@link #toFloatSize} to whole units. */
    public static int toIntSize(Context context, float size) {
        return Math.round(size);
    }

    public static int sp2px(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }

    // ---- screen ----

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }

    /** Hides (true) or shows (false) the status bar. */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Same as {@link #setFullScreen(Activity, boolean)}. */
    public static void applyDisplayMode(Activity activity, boolean fullScreen) {
        setFullScreen(activity, fullScreen);
    }

    /** true = dark status-bar icons (light bar background). */
    public static void setStatusBarLightMode(Activity activity, boolean light) {
        if (activity == null) {
            return;
        }
        StatusBarUtil.setDarkIcons(activity.getWindow(), light, false);
    }

    // ---- app ----

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }

    public static void shareFile(Context context, String path) {
        ToSharedUtils.shareFile(context, path);
    }

    // ---- account ----

    public static String encode(String account) {
        return EncryptUtils.encrypt(account);
    }

    public static String encryptAccount(String account) {
        return EncryptUtils.encrypt(account);
    }

    public static String formatAccount(String account) {
        return EncryptUtils.encrypt(account);
    }

    // ---- time zones (old devices: offsets from the platform zone database) ----

    /**
     * One entry per distinct UTC offset: time = "GMT+8:00" (positive offsets without a leading 0,
     * the form callers build from TimeZone display names), rawoffset = offset in ms as a string,
     * name = the offset plus all its region ids (a search by any city finds it), area = the first
     * region id. Sorted by offset.
     */
    public static List<TimeZoneBean> getTimeZones(Context context) {
        Map<Integer, List<String>> byOffset = new LinkedHashMap<>();
        String[] ids = TimeZone.getAvailableIDs();
        Arrays.sort(ids);
        for (String id : ids) {
            if (!id.contains("/") || id.startsWith("Etc/") || id.startsWith("SystemV/")) {
                continue;
            }
            int offset = TimeZone.getTimeZone(id).getRawOffset();
            List<String> list = byOffset.get(offset);
            if (list == null) {
                list = new ArrayList<>();
                byOffset.put(offset, list);
            }
            list.add(id);
        }
        List<Integer> offsets = new ArrayList<>(byOffset.keySet());
        java.util.Collections.sort(offsets);
        List<TimeZoneBean> result = new ArrayList<>();
        for (Integer offset : offsets) {
            List<String> regions = byOffset.get(offset);
            String time = formatOffset(offset);
            StringBuilder name = new StringBuilder(time);
            for (int i = 0; i < regions.size(); i++) {
                name.append(i == 0 ? " " : ", ").append(regions.get(i).replace('_', ' '));
            }
            JsonObject o = new JsonObject();
            o.addProperty("name", name.toString());
            o.addProperty("time", time);
            o.addProperty("rawoffset", String.valueOf(offset));
            o.addProperty("area", regions.get(0));
            result.add(GSON.fromJson(o, TimeZoneBean.class));
        }
        return result;
    }

    public static List<TimeZoneBean> getTimeZoneList(Context context) {
        return getTimeZones(context);
    }

    public static List<TimeZoneBean> readTimeZoneList(Context context) {
        return getTimeZones(context);
    }

    static String formatOffset(int offsetMs) {
        int minutes = Math.abs(offsetMs) / 60000;
        int h = minutes / 60;
        int m = minutes % 60;
        if (offsetMs < 0) {
            return String.format(java.util.Locale.US, "GMT-%02d:%02d", h, m);
        }
        return String.format(java.util.Locale.US, "GMT+%d:%02d", h, m);
    }
}
