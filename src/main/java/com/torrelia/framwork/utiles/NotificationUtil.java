/*
 * Checks whether the app may post notifications and opens the system page where the user can
 * change that. From API 26 it opens the app's own notification settings by package name. Below
 * that, or when that launch throws, it opens the app's details page instead.
 */
package com.torrelia.framwork.utiles;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/** Notification permission check and the system settings page for it. */
public final class NotificationUtil {

    private NotificationUtil() {
    }

    public static boolean isNotificationEnabled(Context context) {
        // A null context reports notifications as disabled instead of throwing.
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the app's notification settings (falls back to the app details page). */
    public static void openNotificationSetting(Context context) {
        if (context == null) {
            return;
        }
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // NEW_TASK lets a context that is not an Activity, such as the application, start the
        // settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(details);
        }
    }
}
