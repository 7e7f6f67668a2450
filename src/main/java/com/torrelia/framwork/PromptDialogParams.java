package com.torrelia.framwork;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * What the shared prompt dialog (root_dialog_layout, shown by BasicActivity.showPromtDialog and
 * the screens that copy it) displays: title, message, a confirm (ok_btn) and a cancel
 * (cancel_btn) button with their texts and colors, which parts are visible, and one click
 * listener for both buttons (it tells them apart by view id).
 *
 * <p>Callers were written with different names for the same property, so each property has
 * aliases: message = content; confirm = ok; setXxxColor = setXxxTextColor;
 * setShowXxx = setXxxVisible; setConfirmListener = setOnClickListener. A text color of 0 means the
 * layout's default. A color may also be given as a color resource id; use
 * {@link #resolveColor(Context, int)} to get the color to draw.
 */
public class PromptDialogParams {
    private String title;
    private String content;
    private String confirmText;
    private String cancelText;
    private int confirmTextColor;
    private int cancelTextColor;
    private boolean showTitle = true;
    private boolean showConfirm = true;
    private boolean showCancel = true;
    private View.OnClickListener onClickListener;

    /**
     * The color to draw: a value that looks like a resource id (package byte 0x01..0x7f, as
     * aapt assigns them) is looked up, anything else is taken as an ARGB color.
     */
    public static int resolveColor(Context context, int colorOrRes) {
        if (colorOrRes != 0 && context != null && (colorOrRes >>> 24) >= 0x01 && (colorOrRes >>> 24) <= 0x7f) {
            try {
                return ContextCompat.getColor(context, colorOrRes);
            } catch (RuntimeException ignored) {
                // not a resource after all
            }
        }
        return colorOrRes;
    }

    // ---------------------------------------------------------------- title

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isTitleVisible() {
        return showTitle;
    }

    public void setTitleVisible(boolean visible) {
        this.showTitle = visible;
    }

    // ---------------------------------------------------------------- message

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessage() {
        return content;
    }

    public void setMessage(String message) {
        this.content = message;
    }

    // ---------------------------------------------------------------- confirm button

    public String getConfirmText() {
        return confirmText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public String getOkText() {
        return confirmText;
    }

    public void setOkText(String okText) {
        this.confirmText = okText;
    }

    public int getConfirmTextColor() {
        return confirmTextColor;
    }

    public void setConfirmTextColor(int color) {
        this.confirmTextColor = color;
    }

    public void setOkTextColor(int color) {
        this.confirmTextColor = color;
    }

    public void setConfirmColor(int color) {
        this.confirmTextColor = color;
    }

    public boolean isShowConfirm() {
        return showConfirm;
    }

    public void setShowConfirm(boolean showConfirm) {
        this.showConfirm = showConfirm;
    }

    public void setShowOk(boolean showOk) {
        this.showConfirm = showOk;
    }

    public boolean isConfirmVisible() {
        return showConfirm;
    }

    public void setConfirmVisible(boolean visible) {
        this.showConfirm = visible;
    }

    // ---------------------------------------------------------------- cancel button

    public String getCancelText() {
        return cancelText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public int getCancelTextColor() {
        return cancelTextColor;
    }

    public void setCancelTextColor(int color) {
        this.cancelTextColor = color;
    }

    public void setCancelColor(int color) {
        this.cancelTextColor = color;
    }

    public boolean isShowCancel() {
        return showCancel;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    public boolean isCancelVisible() {
        return showCancel;
    }

    public void setCancelVisible(boolean visible) {
        this.showCancel = visible;
    }

    // ---------------------------------------------------------------- clicks

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    /** Forwards a click on either button to the listener, if any. */
    public void onClick(View view) {
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }
}
