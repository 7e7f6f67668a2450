package com.torrelia.framwork.utiles;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Status-bar helpers. "Dark mode" means dark status-bar icons (for a light bar background).
 * Also reachable as StatusBarUtils (Kotlin import alias) and through ScreenUtils/CommonUtils for
 * the height.
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    /** Status-bar height in px from the platform dimen; 0 when the platform has none. */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Solid status bar of the given color resource; darkIcons selects dark icons. */
    public static void setStatusBarColor(Activity activity, boolean darkIcons, int colorRes) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        setDarkIcons(window, darkIcons, false);
    }

    /** Solid status bar of the given color resource with dark icons. */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        setStatusBarColor(activity, true, colorRes);
    }

    public static void setStatusBarDarkMode(Activity activity, boolean darkIcons, int colorRes) {
        setStatusBarColor(activity, darkIcons, colorRes);
    }

    public static void setStatusBar(Activity activity, boolean darkIcons, int colorRes) {
        setStatusBarColor(activity, darkIcons, colorRes);
    }

    /** Transparent status bar drawn over the content. */
    public static void setStatusBarTransparent(Activity activity, boolean darkIcons) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setDarkIcons(window, darkIcons, true);
    }

    /** Content laid out behind a transparent status bar, icons left as they are. */
    public static void setFullScreenLayout(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    static void setDarkIcons(Window window, boolean darkIcons, boolean layoutBehind) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (layoutBehind) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (darkIcons) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decor.setSystemUiVisibility(flags);
    }

    /** {@code create(activity).setDarkMode(b).apply()}: transparent bar over the content. */
    public static Builder create(Activity activity) {
        return new Builder(activity);
    }

    public static final class Builder {
        private final Activity activity;
        private boolean darkMode;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setDarkMode(boolean darkMode) {
            this.darkMode = darkMode;
            return this;
        }

        public void apply() {
            setStatusBarTransparent(activity, darkMode);
        }
    }
}
