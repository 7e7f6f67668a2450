/*
 * Reads package and task state through PackageManager and ActivityManager, opens store or
 * system-installer screens, and builds the app's folder paths. getInstallStatus combines
 * getAppState with findUpdatePackage, and openInstallPage uses the same search, falling back to
 * installFromMarket when no newer archive is found. The update search compares each archive's
 * version with versionCode, which reads this app's own PackageInfo through packageInfo and
 * packageVersion. Every path helper derives from getStoragePath, which creates the root folder as
 * a side effect; the sub-folder and cache variants also create their folder, while the log helpers
 * only build text.
 */
package com.torrelia.framwork.tools;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.torrelia.framwork.base.BaseApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * App/package state, version info and the app's storage paths.
 *
 * Storage: everything lives under {@link #getStoragePath(Context)} (the app's external files dir,
 * or the internal files dir when no external storage is mounted); logs under "<root>/log".
 *
 * App state ({@link #getAppState}): 0 = no task of this app, 1 = a task without activities,
 * 2 = a task with activities (foreground or background) that can be brought to front.
 * Install status ({@link #getInstallStatus}): 0 = the app task is alive, 2 = a downloaded update
 * package ("<root>/apk/*.apk" of a newer version) waits to be installed, 1 = otherwise.
 */
public final class AppInstallUtils {

    private AppInstallUtils() {
    }

    // ---- installed packages ----

    public static boolean isAppInstalled(String packageName) {
        return isAppInstalled(BaseApplication.getInstance(), packageName);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // A null context or a null or empty name answers false without asking PackageManager.
        if (context == null || packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            // Flags 0 fetch only basic info; NameNotFoundException is the "not installed" answer.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstalled(String packageName) {
        return isAppInstalled(packageName);
    }

    /** Opens the store page of packageName in the given market app, or in any market. */
    public static void installFromMarket(Context context, String packageName, String marketPackage) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The market app is pinned only when it is installed; otherwise any handler of the market
        // URI may open it.
        if (marketPackage != null && !marketPackage.isEmpty() && isAppInstalled(context, marketPackage)) {
            intent.setPackage(marketPackage);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Clearing the package lets any market app take the intent; if none exists either, the
            // call does nothing.
            intent.setPackage(null);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                // no market installed
            }
        }
    }

    // ---- running state ----

    public static int getAppState(Context context) {
        if (context == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        // getAppTasks lists only tasks belonging to this app, so an empty list means no task is
        // alive.
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (tasks == null || tasks.isEmpty()) {
            return 0;
        }
        for (ActivityManager.AppTask task : tasks) {
            try {
                ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                // Below M numActivities is not read, so any task whose info can be fetched counts
                // as state 2.
                if (info != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || info.numActivities > 0)) {
                    return 2;
                }
            } catch (RuntimeException ignored) {
                // task vanished
            }
        }
        // Tasks exist but none reported info with activities, for example every getTaskInfo threw.
        return 1;
    }

    public static boolean isAppForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String pkg = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            // Only a process named exactly like the package matches, so secondary ":name"
            // processes are ignored; only IMPORTANCE_FOREGROUND counts as foreground.
            if (p.processName != null && p.processName.equals(pkg)) {
                return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isAppBackground(Context context) {
        // Also true for a null context, since isAppForeground answers false then.
        return !isAppForeground(context);
    }

    /** Brings this app's task to the front (starts the launcher activity when no task is alive). */
    public static void moveAppToFront(Context context) {
        if (context == null) {
            return;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            if (tasks != null && !tasks.isEmpty()) {
                // Only the first task is moved; the method returns without starting the launcher.
                tasks.get(0).moveToFront();
                return;
            }
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // NEW_TASK is needed because the context may not be an Activity.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launch);
        }
    }

    public static int getInstallStatus(Context context) {
        // A live task wins even when a newer update archive is waiting, giving 0 rather than 2.
        if (getAppState(context) == 2) {
            return 0;
        }
        return findUpdatePackage(context) != null ? 2 : 1;
    }

    /** Opens the system installer for the downloaded update, else the app's store page. */
    public static void openInstallPage(Context context) {
        if (context == null) {
            return;
        }
        File apk = findUpdatePackage(context);
        if (apk == null) {
            installFromMarket(context, context.getPackageName(), null);
            return;
        }
        Uri uri;
        try {
            // The authority is the package name plus ".fileprovider"; getUriForFile throws
            // IllegalArgumentException when no provider path covers the file, and the code then
            // uses a plain file Uri.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        } catch (IllegalArgumentException e) {
            uri = Uri.fromFile(apk);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content Uri returned by FileProvider.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no installer
        }
    }

    private static File findUpdatePackage(Context context) {
        if (context == null) {
            return null;
        }
        // listFiles returns null when the apk folder is missing or cannot be listed.
        File[] files = new File(getStoragePath(context), "apk").listFiles();
        if (files == null) {
            return null;
        }
        long current = versionCode(context);
        PackageManager pm = context.getPackageManager();
        // listFiles gives no defined order, so the first qualifying archive is returned, not
        // necessarily the highest version.
        for (File f : files) {
            if (!f.getName().endsWith(".apk")) {
                continue;
            }
            PackageInfo info = pm.getPackageArchiveInfo(f.getAbsolutePath(), 0);
            // The archive must carry this app's package name and a strictly higher version:
            // installed 120, archive 121 qualifies, archive 120 does not.
            if (info != null && context.getPackageName().equals(info.packageName)
                    && packageVersion(info) > current) {
                return f;
            }
        }
        return null;
    }

    // ---- versions / channel ----

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    private static long packageVersion(PackageInfo info) {
        // From P the long version code is used; older releases read the int field.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
    }

    private static long versionCode(Context context) {
        PackageInfo info = context == null ? null : packageInfo(context);
        // Unknown installed version gives 0, so any archive with a positive version counts as
        // newer.
        return info == null ? 0 : packageVersion(info);
    }

    /** Version code as text (the camera SDK takes it as a String). */
    public static String getVersionCode(Context context) {
        return String.valueOf(versionCode(context));
    }

    /** Version name, "" when unknown. */
    public static String getVerName(Context context) {
        PackageInfo info = context == null ? null : packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion(Context context) {
        return getVerName(context);
    }

    /** Channel from the manifest meta-data (CHANNEL, UMENG_CHANNEL), else defaultChannel. */
    public static String getChannelId(Context context, String defaultChannel) {
        if (context == null) {
            return defaultChannel;
        }
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            if (meta != null) {
                // Keys are tried in this order and the first non-empty value wins; String.valueOf
                // also turns numeric meta-data values into text.
                for (String key : new String[]{"CHANNEL", "UMENG_CHANNEL", "channel"}) {
                    Object v = meta.get(key);
                    if (v != null && !String.valueOf(v).isEmpty()) {
                        return String.valueOf(v);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
            // fall through
        }
        return defaultChannel;
    }

    // ---- storage ----

    /** Root folder for the app's files (no trailing separator). */
    public static String getStoragePath(Context context) {
        File root = null;
        if (context != null) {
            try {
                // getExternalFilesDir returns null when external storage is unavailable; the
                // internal files dir then serves as root.
                root = context.getExternalFilesDir(null);
            } catch (RuntimeException ignored) {
                root = null;
            }
            if (root == null) {
                root = context.getFilesDir();
            }
        }
        if (root == null) {
            // Without a context the root is "", so the sub-folder variant then yields "/" plus
            // sub.
            return "";
        }
        if (!root.exists()) {
            root.mkdirs();
        }
        return root.getAbsolutePath();
    }

    /** Sub-folder of the root (created); keeps a trailing separator of sub. */
    public static String getStoragePath(Context context, String sub) {
        // With root ".../files" and sub "apk" the result is ".../files/apk"; a null sub gives the
        // root followed by "/".
        String path = getStoragePath(context) + "/" + (sub == null ? "" : sub);
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    public static String getRootPath(Context context) {
        return getStoragePath(context);
    }

    public static String getRootDir(Context context, String name) {
        return getStoragePath(context, name);
    }

    public static File getCacheDirectory(Context context, String name) {
        // External cache is preferred, then internal cache, and only without either does the
        // folder go under the storage root.
        File base = context == null ? null : context.getExternalCacheDir();
        if (base == null && context != null) {
            base = context.getCacheDir();
        }
        File dir = base == null ? new File(getStoragePath(context, name)) : new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getBaseUrl(Context context) {
        return getStoragePath(context);
    }

    public static String getLogDir(Context context) {
        // Unlike the sub-folder variant of getStoragePath, this builds the path without creating
        // the log folder.
        return getStoragePath(context) + "/log";
    }

    public static String getLogPath(Context context) {
        return getLogDir(context);
    }

    /** Unique-enough file name from the current time, e.g. 20240131_235959_123. */
    public static String createFileName() {
        // Locale.US keeps ASCII digits; two calls in the same millisecond return the same name.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }
}
