package com.torrelia.framwork.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog pinned to the bottom of the screen, full width, showing a given content view on a
 * transparent window (the content brings its own background). Back-key dismissal is off until
 * {@link #setBackable(boolean)}; a tap outside dismisses (setCanceledOnTouchOutside changes that).
 */
public class BottomDialogView extends Dialog {

    public static final float DEFAULT_DIM = 0.5f;

    private boolean backable;
    protected View contentView;

    public BottomDialogView(Context context, View contentView) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (contentView != null) {
            setContent(contentView);
        }
        setCanceledOnTouchOutside(true);
    }

    protected void setContent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        contentView = view;
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(DEFAULT_DIM);
        }
    }

    public View getContentView() {
        return contentView;
    }

    /** true: the back key dismisses the dialog. */
    public void setBackable(boolean backable) {
        this.backable = backable;
    }

    public boolean isBackable() {
        return backable;
    }

    /** Removes the dimming behind the dialog. */
    public void clearFlags() {
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /** Restores the default dimming behind the dialog. */
    public void setDimAmount() {
        setDimAmount(DEFAULT_DIM);
    }

    public void setDimAmount(float amount) {
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(amount);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !backable) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
