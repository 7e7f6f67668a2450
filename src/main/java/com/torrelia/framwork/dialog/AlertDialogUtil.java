package com.torrelia.framwork.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.torrelia.framwork.callback.DialogCallback;

/**
 * Plain system alert dialogs used across the app: a title (string resource), a message and an OK
 * button, optionally with a Cancel button. The dialogs cannot be dismissed by touching outside or
 * by Back, so the given action always runs when the user confirms; Cancel only closes.
 * Nothing is shown for a finishing or destroyed activity.
 */
public final class AlertDialogUtil {
    private static volatile AlertDialogUtil instance;
    private AlertDialog current;

    private AlertDialogUtil() {
    }

    public static AlertDialogUtil getInstance() {
        if (instance == null) {
            synchronized (AlertDialogUtil.class) {
                if (instance == null) {
                    instance = new AlertDialogUtil();
                }
            }
        }
        return instance;
    }

    /** An OK-only alert that just closes. */
    public void showAlertDialog(Context context, int titleRes, String message) {
        show(context, titleRes, message, false, null);
    }

    /** An OK-only alert; OK runs the action. */
    public void showAlertDialog(Context context, int titleRes, String message, Runnable onConfirm) {
        show(context, titleRes, message, false, onConfirm);
    }

    /** An OK-only alert; OK calls the callback's onConfirm(). */
    public void showDialog(Context context, int titleRes, String message, final DialogCallback callback) {
        show(context, titleRes, message, false, callback == null ? null : new Runnable() {
            @Override
            public void run() {
                callback.onConfirm();
            }
        });
    }

    /** An OK/Cancel alert; OK runs the action, Cancel only closes. */
    public void showConfirmDialog(Context context, int titleRes, String message, Runnable onConfirm) {
        show(context, titleRes, message, true, onConfirm);
    }

    /** Closes the dialog shown last, if it is still up. */
    public void dismiss() {
        if (current != null && current.isShowing()) {
            try {
                current.dismiss();
            } catch (RuntimeException ignored) {
                // window already gone
            }
        }
        current = null;
    }

    private void show(Context context, int titleRes, String message, boolean withCancel, final Runnable onConfirm) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    if (onConfirm != null) {
                        onConfirm.run();
                    }
                });
        if (titleRes != 0) {
            builder.setTitle(titleRes);
        }
        if (withCancel) {
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        }
        current = builder.create();
        current.show();
    }
}
