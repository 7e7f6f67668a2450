/*
 * Holds the views of the portrait PTZ panel as non-null final fields and keeps one bindable
 * PtzStatus variable, set through an abstract setter and read through a getter. The static inflate
 * and bind methods pass R.layout.live_video_bottom_ptz_ctrl_panel to ViewDataBinding. The
 * constructor receives views that the concrete class has already found and cast.
 */
package com.torrelia.care.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.ImageButton;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import com.torrelia.care.view.RockerView;
import com.torrelia.care.viewer.main.PtzStatus;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrelia.care.viewer.R;

/**
 * Binding for R.layout.live_video_bottom_ptz_ctrl_panel, the portrait PTZ panel: the rocker with its four pressed arrows, and the zoom buttons that fisheye cameras show instead of tilting. The PtzStatus variable is only stored; the layout has no expressions.
 */
public abstract class LiveVideoBottomPtzCtrlPanelBinding extends ViewDataBinding {
    @NonNull
    public final ImageView controlDownPressedIv;
    @NonNull
    public final ImageView controlLeftPressedIv;
    @NonNull
    public final ImageView controlRightPressedIv;
    @NonNull
    public final ImageView controlUpPressedIv;
    @NonNull
    public final ImageButton directionDownImgBtn;
    @NonNull
    public final ImageButton directionUpImgBtn;
    /**
     * A ConstraintLayout Group applies its visibility to the views it references, so changing this
     * field shows or hides those views together.
     */
    @NonNull
    public final Group fishZoomLayout;
    /**
     * The layout root, slot 0 in the concrete class.
     */
    @NonNull
    public final ConstraintLayout ptzLayout;
    @NonNull
    public final RockerView rockerView;

    /**
     * Written only by setPtzStatus and returned by getPtzStatus; nothing here redraws a view from
     * it.
     */
    @Bindable
    protected PtzStatus ptzStatus;

    /**
     * Parameters are in alphabetical order, so the arrows run down, left, right, up, and
     * directionDownImgBtn comes before directionUpImgBtn. Same-typed arguments passed in the wrong
     * place would still compile.
     */
    protected LiveVideoBottomPtzCtrlPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView controlDownPressedIv,
            ImageView controlLeftPressedIv,
            ImageView controlRightPressedIv,
            ImageView controlUpPressedIv,
            ImageButton directionDownImgBtn,
            ImageButton directionUpImgBtn,
            Group fishZoomLayout,
            ConstraintLayout ptzLayout,
            RockerView rockerView) {
        // The concrete class passes 0 because it watches no observables.
        super(_bindingComponent, _root, _localFieldCount);
        this.controlDownPressedIv = controlDownPressedIv;
        this.controlLeftPressedIv = controlLeftPressedIv;
        this.controlRightPressedIv = controlRightPressedIv;
        this.controlUpPressedIv = controlUpPressedIv;
        this.directionDownImgBtn = directionDownImgBtn;
        this.directionUpImgBtn = directionUpImgBtn;
        this.fishZoomLayout = fishZoomLayout;
        this.ptzLayout = ptzLayout;
        this.rockerView = rockerView;
    }

    public abstract void setPtzStatus(@Nullable PtzStatus ptzStatus);

    @Nullable
    public PtzStatus getPtzStatus() {
        // Null until a status is stored through setPtzStatus or setVariable.
        return ptzStatus;
    }

    @NonNull
    public static LiveVideoBottomPtzCtrlPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component; root gives layout params even when attachToRoot is false.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LiveVideoBottomPtzCtrlPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates the PTZ panel layout and returns the binding ViewDataBinding makes for it.
        return ViewDataBinding.<LiveVideoBottomPtzCtrlPanelBinding>inflateInternal(inflater, R.layout.live_video_bottom_ptz_ctrl_panel, root, attachToRoot, component);
    }

    @NonNull
    public static LiveVideoBottomPtzCtrlPanelBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the caller supplies layout params for the root.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LiveVideoBottomPtzCtrlPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The null parent and false match the one-argument overload.
        return ViewDataBinding.<LiveVideoBottomPtzCtrlPanelBinding>inflateInternal(inflater, R.layout.live_video_bottom_ptz_ctrl_panel, null, false, component);
    }

    public static LiveVideoBottomPtzCtrlPanelBinding bind(@NonNull View view) {
        // For a view already inflated from this layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LiveVideoBottomPtzCtrlPanelBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only if the view came from R.layout.live_video_bottom_ptz_ctrl_panel.
        return (LiveVideoBottomPtzCtrlPanelBinding) bind(component, view, R.layout.live_video_bottom_ptz_ctrl_panel);
    }
}
