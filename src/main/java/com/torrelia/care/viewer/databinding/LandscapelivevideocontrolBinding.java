/*
 * Holds the views of the landscape live-video overlay as non-null final fields and keeps two
 * bindable variables, an activity and a PTZ status. Callers get an instance through the static
 * inflate or bind methods. These pass R.layout.landscapelivevideocontrol to ViewDataBinding and
 * return the binding the library makes for that layout. The constructor only receives views that
 * the concrete class has already found and cast. The variables go in through abstract setters that
 * the concrete class implements, and come back out through plain getters.
 */
package com.torrelia.care.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.torrelia.care.view.RockerView;
import com.torrelia.care.viewer.main.GroupLiveVideoActivity1;
import com.torrelia.care.viewer.main.PtzStatus;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrelia.care.viewer.R;

/**
 * Binding for R.layout.landscapelivevideocontrol, the live screens' landscape overlay: top bar (back, name), bottom bar (sound, talk, record, snapshot, PTZ toggle, quality, all screens) and the left and right PTZ rockers. Both variables are only stored; the layout has no expressions.
 */
public abstract class LandscapelivevideocontrolBinding extends ViewDataBinding {
    /**
     * Each view field is filled from one slot of the view array built in the concrete constructor,
     * so none is null once construction ends.
     */
    @NonNull
    public final LinearLayout landBackLl;
    @NonNull
    public final TextView landCameraName;
    @NonNull
    public final ImageView landControlButton;
    @NonNull
    public final ImageView landControlImg;
    @NonNull
    public final RelativeLayout landControlImgRl;
    @NonNull
    public final TextView landCurrentQualityTv;
    @NonNull
    public final ImageView landLeftControlDownPressedIv;
    @NonNull
    public final ImageView landLeftControlLeftPressedIv;
    @NonNull
    public final ImageView landLeftControlRightPressedIv;
    @NonNull
    public final ImageView landLeftControlUpPressedIv;
    @NonNull
    public final RockerView landLeftRocker;
    @NonNull
    public final RelativeLayout landLeftRockerRl;
    @NonNull
    public final LinearLayout landQualityBtnLl;
    @NonNull
    public final ImageView landRightControlDownPressedIv;
    @NonNull
    public final ImageView landRightControlLeftPressedIv;
    @NonNull
    public final ImageView landRightControlRightPressedIv;
    @NonNull
    public final ImageView landRightControlUpPressedIv;
    @NonNull
    public final RockerView landRightRocker;
    @NonNull
    public final RelativeLayout landRightRockerRl;
    /**
     * This is the layout root (slot 0 in the concrete class), so its visibility or removal takes
     * every other field's view with it.
     */
    @NonNull
    public final RelativeLayout landScreenRl;
    @NonNull
    public final ImageView landscapeCapImg;
    @NonNull
    public final ImageView landscapeMicImage;
    @NonNull
    public final ImageView landscapeRecordVideo;
    @NonNull
    public final ImageView landscapeSoundImage;
    @NonNull
    public final RelativeLayout relativeDown;
    @NonNull
    public final RelativeLayout relativeUp;
    @NonNull
    public final ImageView screenAll;
    @NonNull
    public final LinearLayout screenAllLl;

    /**
     * Written only by setActivity and read only by getActivity; no binding code reads it to change
     * a view.
     */
    @Bindable
    protected GroupLiveVideoActivity1 activity;

    /**
     * Like activity, this is stored and returned unchanged; nothing here observes it or redraws
     * from it.
     */
    @Bindable
    protected PtzStatus ptzStatus;

    /**
     * Parameters come in alphabetical field order, not layout order. Several share a type, such as
     * the four left arrow ImageViews, so swapping two at the call site would still compile and
     * bind the wrong view.
     */
    protected LandscapelivevideocontrolBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout landBackLl,
            TextView landCameraName,
            ImageView landControlButton,
            ImageView landControlImg,
            RelativeLayout landControlImgRl,
            TextView landCurrentQualityTv,
            ImageView landLeftControlDownPressedIv,
            ImageView landLeftControlLeftPressedIv,
            ImageView landLeftControlRightPressedIv,
            ImageView landLeftControlUpPressedIv,
            RockerView landLeftRocker,
            RelativeLayout landLeftRockerRl,
            LinearLayout landQualityBtnLl,
            ImageView landRightControlDownPressedIv,
            ImageView landRightControlLeftPressedIv,
            ImageView landRightControlRightPressedIv,
            ImageView landRightControlUpPressedIv,
            RockerView landRightRocker,
            RelativeLayout landRightRockerRl,
            RelativeLayout landScreenRl,
            ImageView landscapeCapImg,
            ImageView landscapeMicImage,
            ImageView landscapeRecordVideo,
            ImageView landscapeSoundImage,
            RelativeLayout relativeDown,
            RelativeLayout relativeUp,
            ImageView screenAll,
            LinearLayout screenAllLl) {
        // The local field count sizes the base class's storage for watched observables; the
        // concrete class passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.landBackLl = landBackLl;
        this.landCameraName = landCameraName;
        this.landControlButton = landControlButton;
        this.landControlImg = landControlImg;
        this.landControlImgRl = landControlImgRl;
        this.landCurrentQualityTv = landCurrentQualityTv;
        this.landLeftControlDownPressedIv = landLeftControlDownPressedIv;
        this.landLeftControlLeftPressedIv = landLeftControlLeftPressedIv;
        this.landLeftControlRightPressedIv = landLeftControlRightPressedIv;
        this.landLeftControlUpPressedIv = landLeftControlUpPressedIv;
        this.landLeftRocker = landLeftRocker;
        this.landLeftRockerRl = landLeftRockerRl;
        this.landQualityBtnLl = landQualityBtnLl;
        this.landRightControlDownPressedIv = landRightControlDownPressedIv;
        this.landRightControlLeftPressedIv = landRightControlLeftPressedIv;
        this.landRightControlRightPressedIv = landRightControlRightPressedIv;
        this.landRightControlUpPressedIv = landRightControlUpPressedIv;
        this.landRightRocker = landRightRocker;
        this.landRightRockerRl = landRightRockerRl;
        this.landScreenRl = landScreenRl;
        this.landscapeCapImg = landscapeCapImg;
        this.landscapeMicImage = landscapeMicImage;
        this.landscapeRecordVideo = landscapeRecordVideo;
        this.landscapeSoundImage = landscapeSoundImage;
        this.relativeDown = relativeDown;
        this.relativeUp = relativeUp;
        this.screenAll = screenAll;
        this.screenAllLl = screenAllLl;
    }

    /**
     * The implementation decides what setting does; in this layout it only stores the value.
     */
    public abstract void setActivity(@Nullable GroupLiveVideoActivity1 activity);

    @Nullable
    public GroupLiveVideoActivity1 getActivity() {
        // Null until setActivity or setVariable stores a value.
        return activity;
    }

    public abstract void setPtzStatus(@Nullable PtzStatus ptzStatus);

    @Nullable
    public PtzStatus getPtzStatus() {
        // Returns whatever was last stored, including null.
        return ptzStatus;
    }

    @NonNull
    public static LandscapelivevideocontrolBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component. With attachToRoot false, root still supplies
        // layout params for the inflated root but does not receive it as a child.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LandscapelivevideocontrolBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates this layout and returns its binding through ViewDataBinding; the component goes
        // to the binding for adapter lookups.
        return ViewDataBinding.<LandscapelivevideocontrolBinding>inflateInternal(inflater, R.layout.landscapelivevideocontrol, root, attachToRoot, component);
    }

    @NonNull
    public static LandscapelivevideocontrolBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's XML layout params have nothing to resolve against, so the
        // caller sets them when adding the view.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LandscapelivevideocontrolBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, matching the one-argument overload.
        return ViewDataBinding.<LandscapelivevideocontrolBinding>inflateInternal(inflater, R.layout.landscapelivevideocontrol, null, false, component);
    }

    public static LandscapelivevideocontrolBinding bind(@NonNull View view) {
        // For a view already inflated from this layout; it delegates with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LandscapelivevideocontrolBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only if the view was inflated from R.layout.landscapelivevideocontrol.
        return (LandscapelivevideocontrolBinding) bind(component, view, R.layout.landscapelivevideocontrol);
    }
}
