/*
 * Shows toasts through one shared Toast object, so a new message replaces the one on screen
 * instead of queueing. Each show method records the last text or resource id and the time. It
 * skips a repeat of the same content within the current duration window, while new content is set
 * and shown at once. The top variants use the application context and place a newly created toast
 * near the top; showCenterToast builds its own toast outside this shared state.
 */
package com.torrelia.framwork.utiles;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.torrelia.framwork.base.BaseApplication;

public class ToastUtils {
    private static String lastText = "";
    private static int lastResId = 0;
    private static Toast toast = null;
    private static long lastShowTime = 0;
    private static boolean useShortDuration = true;
    /**
     * Class name of the context from the most recent show call that takes a context; the top
     * variants leave it unchanged.
     */
    private static String lastContextName = "";
    private static final int SHORT_DURATION_MS = 2000;
    private static final int LONG_DURATION_MS = 3500;

    public static void cancelToast(Context context) {
        try {
            // Cancels only when the caller's class matches that name; if anything throws, such as
            // on a null context, the toast is cancelled anyway.
            if (lastContextName.equals(context.getClass().getName()) && toast != null) {
                toast.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (toast != null) {
                toast.cancel();
            }
        }
    }

    private static boolean isWithinDelay() {
        int delayMs = useShortDuration ? SHORT_DURATION_MS : LONG_DURATION_MS;
        return System.currentTimeMillis() - lastShowTime < delayMs;
    }

    private static void showResIdToast(Context context, int resId, int duration) {
        if (context == null || resId == 0) {
            return;
        }
        // Recorded so that cancelToast called from this same context class will find the toast.
        lastContextName = context.getClass().getName();
        // Set before the repeat check, so the window uses this call's duration.
        useShortDuration = (duration == Toast.LENGTH_SHORT);

        if (toast != null) {
            toast.setText(resId);
            if (lastResId != resId) {
                // Duration is set only when the content changes; repeating the same content keeps
                // the duration last set.
                toast.setDuration(duration);
                toast.show();
            } else {
                // lastShowTime is updated even when the show is skipped, so repeats keep extending
                // the window: after a short toast at 0 ms, calls at 1500 and 3000 ms are both
                // skipped, and the text shows again only after a gap of 2000 ms between calls.
                if (!isWithinDelay()) {
                    toast.show();
                }
            }
        } else {
            toast = Toast.makeText(context, resId, duration);
            toast.show();
        }
        lastResId = resId;
        lastShowTime = System.currentTimeMillis();
    }

    private static void showTextToast(Context context, String text, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        lastContextName = context.getClass().getName();
        useShortDuration = (duration == Toast.LENGTH_SHORT);
        if (toast != null) {
            toast.setText(text);
            // Text calls compare only against lastText, so a resource toast in between doesn't
            // reset this check.
            if (!lastText.equals(text)) {
                toast.setDuration(duration);
                toast.show();
            } else {
                if (!isWithinDelay()) {
                    toast.show();
                }
            }
        } else {
            toast = Toast.makeText(context, text, duration);
            toast.show();
        }
        lastText = text;
        lastShowTime = System.currentTimeMillis();
    }

    /**
     * Shows resId and stores it in lastResId. Nothing shows for a resId of 0.
     */
    private static void showTopResToast(int resId, int duration) {
        Context context = BaseApplication.getInstance().getContext();
        if (context == null || resId == 0) {
            return;
        }
        useShortDuration = (duration == Toast.LENGTH_SHORT);
        if (toast != null) {
            toast.setText(resId);
            if (lastResId != resId) {
                toast.setDuration(duration);
                toast.show();
            } else {
                if (!isWithinDelay()) {
                    toast.show();
                }
            }
        } else {
            toast = Toast.makeText(context, resId, duration);
            // Top gravity is applied only when this call creates the shared toast; a toast first
            // made by showTextToast or showResIdToast keeps its default position for later top
            // calls.
            toast.setGravity(Gravity.TOP, 0, DensityUtils.dp2px(context, 12.0F));
            toast.show();
        }
        lastResId = resId;
        lastShowTime = System.currentTimeMillis();
    }

    private static void showTopTextToast(String text, int duration) {
        Context context = BaseApplication.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        useShortDuration = (duration == Toast.LENGTH_SHORT);
        if (toast != null) {
            toast.setText(text);
            if (!lastText.equals(text)) {
                toast.setDuration(duration);
                toast.show();
            } else {
                if (!isWithinDelay()) {
                    toast.show();
                }
            }
        } else {
            toast = Toast.makeText(context, text, duration);
            toast.setGravity(Gravity.TOP, 0, DensityUtils.dp2px(context, 12.0F));
            toast.show();
        }
        lastText = text;
        lastShowTime = System.currentTimeMillis();
    }

    public static void showCenterToast(int resId) {
        Toast toast = Toast.makeText(BaseApplication.getInstance(), resId, Toast.LENGTH_SHORT);
        // Centered with a downward offset of 70 pixels; this toast is not reused, so it can
        // overlap the shared one.
        toast.setGravity(Gravity.CENTER, 0, 70);
        toast.show();
    }

    public static void showTopResShort(int resId) {
        showTopResToast(resId, Toast.LENGTH_SHORT);
    }

    /** The short top toast, under the name most callers use. */
    public static void show(String text) {
        showTopTextShort(text);
    }

    public static void showTopTextShort(String text) {
        showTopTextToast(text, Toast.LENGTH_SHORT);
    }

    public static void showTopResLong(int resId) {
        showTopResToast(resId, Toast.LENGTH_LONG);
    }

    public static void showTopTextLong(String text) {
        showTopTextToast(text, Toast.LENGTH_LONG);
    }

    public static void showTextLong(Context context, String text) {
        showTextToast(context, text, Toast.LENGTH_LONG);
    }

    public static void showResShort(Context context, int resId) {
        showResIdToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showTextShort(Context context, String text) {
        showTextToast(context, text, Toast.LENGTH_SHORT);
    }

}
