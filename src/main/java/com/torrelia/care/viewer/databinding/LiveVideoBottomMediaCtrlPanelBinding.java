/*
 * Holds the two views of the talk panel, the microphone image and the layout around it, and
 * provides static inflate and bind entry points for R.layout.live_video_bottom_media_ctrl_panel.
 * It declares no bindable variables.
 */
package com.torrelia.care.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrelia.care.viewer.R;

/**
 * Binding for R.layout.live_video_bottom_media_ctrl_panel, the live screen's talk panel: hold the microphone to talk to the camera.
 */
public abstract class LiveVideoBottomMediaCtrlPanelBinding extends ViewDataBinding {
    @NonNull
    public final ImageView micImage;
    /**
     * The layout root, slot 0 in the concrete class.
     */
    @NonNull
    public final LinearLayout micLayout;

    /**
     * The concrete class passes the image from slot 1 and the root from slot 0, in that order.
     */
    protected LiveVideoBottomMediaCtrlPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView micImage,
            LinearLayout micLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.micImage = micImage;
        this.micLayout = micLayout;
    }

    @NonNull
    public static LiveVideoBottomMediaCtrlPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component; root gives layout params even when attachToRoot is false.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LiveVideoBottomMediaCtrlPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LiveVideoBottomMediaCtrlPanelBinding>inflateInternal(inflater, R.layout.live_video_bottom_media_ctrl_panel, root, attachToRoot, component);
    }

    @NonNull
    public static LiveVideoBottomMediaCtrlPanelBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the caller sets layout params when it adds the root.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LiveVideoBottomMediaCtrlPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The null parent and false match the one-argument overload.
        return ViewDataBinding.<LiveVideoBottomMediaCtrlPanelBinding>inflateInternal(inflater, R.layout.live_video_bottom_media_ctrl_panel, null, false, component);
    }

    public static LiveVideoBottomMediaCtrlPanelBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LiveVideoBottomMediaCtrlPanelBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only if the view was inflated from this panel's layout.
        return (LiveVideoBottomMediaCtrlPanelBinding) bind(component, view, R.layout.live_video_bottom_media_ctrl_panel);
    }
}
