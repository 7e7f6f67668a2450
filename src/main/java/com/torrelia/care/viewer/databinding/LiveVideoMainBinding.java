/*
 * Exposes every id'd view and included sub-layout of the single-camera live screen as a final,
 * typed field, so screen code reads views through the binding instead of looking them up. A
 * generated subclass finds and casts each view and passes them all to the constructor, which only
 * stores them once the superclass has recorded the root. The static inflate methods create the
 * layout through the data-binding runtime and return that subclass as this abstract type. bind
 * wraps a view that is already inflated. Overloads without a component use DataBindingUtil's
 * default component, and the ones that take one are deprecated.
 */
package com.torrelia.care.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.torrelia.framwork.view.ArcScaleView;
import com.torrelia.framwork.view.SlidingView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrelia.care.viewer.R;

/**
 * Binding for R.layout.live_video_main, the single-camera live screen. It declares no variables;
 * its nine included parts (title prompt, middle and bottom panels, landscape overlay, night-vision,
 * light and new-light sheets, weak-alarm banner) are public fields. The constructor parameters are in
 * the order LiveVideoMainBindingImpl passes its slots.
 */
public abstract class LiveVideoMainBinding extends ViewDataBinding {
    @NonNull
    public final ImageView addedPresetIcon;
    @NonNull
    public final ArcScaleView arcScaleView;
    @NonNull
    public final TextView awakenDeviceTv;
    @NonNull
    public final ImageView backIconIv;
    @NonNull
    public final LinearLayout backLl;
    @NonNull
    public final LinearLayout bottomLl;
    @NonNull
    public final View bottomView;
    @NonNull
    public final TextView cameraName;
    @NonNull
    public final LinearLayout connectFailView;
    @NonNull
    public final FrameLayout controlContentLayout;
    @NonNull
    public final TextView currentQualityTv;
    @NonNull
    public final ImageButton dacImgBtn;
    /**
     * Declared as plain View, as are bottomView, deviceTrafficTips, disableView and
     * landRecordCapturePromptLayout, so code that needs more than View methods must cast it
     * itself.
     */
    @NonNull
    public final View dacLayout;
    @NonNull
    public final TextView decoderTv;
    @NonNull
    public final LinearLayout deviceCloseRl;
    @NonNull
    public final SwitchCompat deviceSwitch;
    @NonNull
    public final View deviceTrafficTips;
    @NonNull
    public final View disableView;
    @NonNull
    public final ImageView doubleScreenBackIconIv;
    @NonNull
    public final LinearLayout doubleScreenBackLl;
    @NonNull
    public final TextView doubleScreenCameraName;
    @NonNull
    public final ImageView doubleScreenLiveVideoSettingIv;
    @NonNull
    public final RelativeLayout doubleScreenSettingRl;
    @NonNull
    public final RelativeLayout doubleScreenTitleRl;
    @NonNull
    public final ZJMediaRenderView hmMediaRenderView;
    /**
     * An included layout arrives as its own binding object, not as a View: its views are reached
     * through its fields and its root view through getRoot().
     */
    @NonNull
    public final InfraredSettingBinding infraredSetting;
    @NonNull
    public final View landRecordCapturePromptLayout;
    @NonNull
    public final ImageView lastImageIv;
    @NonNull
    public final LightSettingBinding lightSetting;
    @NonNull
    public final TextView liveVideoLenText;
    @NonNull
    public final ImageView liveVideoSettingIv;
    @NonNull
    public final ProgressBar loadingProgressbar;
    @NonNull
    public final ImageButton micImgBtn;
    /**
     * mediaCtrlPanel, middleCtrlPanel and ptzCtrlPanel are separate child bindings that keep their
     * own variables. This class declares no setters, so LiveVideoMiddleCtrlPanelBinding's activity
     * variable, for one, must be set on middleCtrlPanel directly.
     */
    @NonNull
    public final LiveVideoBottomMediaCtrlPanelBinding mediaCtrlPanel;
    @NonNull
    public final LiveVideoMiddleCtrlPanelBinding middleCtrlPanel;
    @NonNull
    public final NewLightSettingBinding newLightSetting;
    @NonNull
    public final TextView openDeviceTv;
    @NonNull
    public final ImageButton presetImgBtn;
    @NonNull
    public final ImageButton ptzImgBtn;
    @NonNull
    public final LiveVideoBottomPtzCtrlPanelBinding ptzCtrlPanel;
    @NonNull
    public final LinearLayout qualityBtnLl;
    @NonNull
    public final RecordOrCapturePromptLiveLayoutBinding recordPrompt;
    @NonNull
    public final ImageView recordingRedIv;
    @NonNull
    public final RelativeLayout recordingRl;
    @NonNull
    public final TextView recordingTimeTv;
    @NonNull
    public final RelativeLayout settingRl;
    @NonNull
    public final SlidingView slidingView;
    @NonNull
    public final ProgressBar soundProgress;
    @NonNull
    public final RelativeLayout titleRl;
    @NonNull
    public final RelativeLayout videoBgRl;
    @NonNull
    public final WeakAlarmMainBinding weakAlarmMain;

    /**
     * _localFieldCount is the number of observable-field slots the subclass asks the runtime to
     * track and is passed through unchanged. _bindingComponent is typed Object so that either the
     * default component or a caller's own can come through the inflate paths.
     */
    protected LiveVideoMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView addedPresetIcon,
            ArcScaleView arcScaleView,
            TextView awakenDeviceTv,
            ImageView backIconIv,
            LinearLayout backLl,
            LinearLayout bottomLl,
            View bottomView,
            TextView cameraName,
            LinearLayout connectFailView,
            FrameLayout controlContentLayout,
            TextView currentQualityTv,
            ImageButton dacImgBtn,
            View dacLayout,
            TextView decoderTv,
            LinearLayout deviceCloseRl,
            SwitchCompat deviceSwitch,
            View deviceTrafficTips,
            View disableView,
            ImageView doubleScreenBackIconIv,
            LinearLayout doubleScreenBackLl,
            TextView doubleScreenCameraName,
            ImageView doubleScreenLiveVideoSettingIv,
            RelativeLayout doubleScreenSettingRl,
            RelativeLayout doubleScreenTitleRl,
            ZJMediaRenderView hmMediaRenderView,
            InfraredSettingBinding infraredSetting,
            View landRecordCapturePromptLayout,
            ImageView lastImageIv,
            LightSettingBinding lightSetting,
            TextView liveVideoLenText,
            ImageView liveVideoSettingIv,
            ProgressBar loadingProgressbar,
            ImageButton micImgBtn,
            LiveVideoBottomMediaCtrlPanelBinding mediaCtrlPanel,
            LiveVideoMiddleCtrlPanelBinding middleCtrlPanel,
            NewLightSettingBinding newLightSetting,
            TextView openDeviceTv,
            ImageButton presetImgBtn,
            ImageButton ptzImgBtn,
            LiveVideoBottomPtzCtrlPanelBinding ptzCtrlPanel,
            LinearLayout qualityBtnLl,
            RecordOrCapturePromptLiveLayoutBinding recordPrompt,
            ImageView recordingRedIv,
            RelativeLayout recordingRl,
            TextView recordingTimeTv,
            RelativeLayout settingRl,
            SlidingView slidingView,
            ProgressBar soundProgress,
            RelativeLayout titleRl,
            RelativeLayout videoBgRl,
            WeakAlarmMainBinding weakAlarmMain) {
        // Java requires the superclass call first. The views arrive already found and cast, so no
        // lookup happens here.
        super(_bindingComponent, _root, _localFieldCount);
        // Each argument is copied into the field of the same name. Many parameters share a type
        // (LinearLayout, RelativeLayout, TextView, ImageView), so an argument in the wrong
        // position still compiles but wires the wrong view to a field.
        this.addedPresetIcon = addedPresetIcon;
        this.arcScaleView = arcScaleView;
        this.awakenDeviceTv = awakenDeviceTv;
        this.backIconIv = backIconIv;
        this.backLl = backLl;
        this.bottomLl = bottomLl;
        this.bottomView = bottomView;
        this.cameraName = cameraName;
        this.connectFailView = connectFailView;
        this.controlContentLayout = controlContentLayout;
        this.currentQualityTv = currentQualityTv;
        this.dacImgBtn = dacImgBtn;
        this.dacLayout = dacLayout;
        this.decoderTv = decoderTv;
        this.deviceCloseRl = deviceCloseRl;
        this.deviceSwitch = deviceSwitch;
        this.deviceTrafficTips = deviceTrafficTips;
        this.disableView = disableView;
        this.doubleScreenBackIconIv = doubleScreenBackIconIv;
        this.doubleScreenBackLl = doubleScreenBackLl;
        this.doubleScreenCameraName = doubleScreenCameraName;
        this.doubleScreenLiveVideoSettingIv = doubleScreenLiveVideoSettingIv;
        this.doubleScreenSettingRl = doubleScreenSettingRl;
        this.doubleScreenTitleRl = doubleScreenTitleRl;
        this.hmMediaRenderView = hmMediaRenderView;
        // Child bindings are stored like views: they are already built when they are passed in.
        this.infraredSetting = infraredSetting;
        this.landRecordCapturePromptLayout = landRecordCapturePromptLayout;
        this.lastImageIv = lastImageIv;
        this.lightSetting = lightSetting;
        this.liveVideoLenText = liveVideoLenText;
        this.liveVideoSettingIv = liveVideoSettingIv;
        this.loadingProgressbar = loadingProgressbar;
        this.micImgBtn = micImgBtn;
        this.mediaCtrlPanel = mediaCtrlPanel;
        this.middleCtrlPanel = middleCtrlPanel;
        this.newLightSetting = newLightSetting;
        this.openDeviceTv = openDeviceTv;
        this.presetImgBtn = presetImgBtn;
        this.ptzImgBtn = ptzImgBtn;
        this.ptzCtrlPanel = ptzCtrlPanel;
        this.qualityBtnLl = qualityBtnLl;
        this.recordPrompt = recordPrompt;
        this.recordingRedIv = recordingRedIv;
        this.recordingRl = recordingRl;
        this.recordingTimeTv = recordingTimeTv;
        this.settingRl = settingRl;
        this.slidingView = slidingView;
        this.soundProgress = soundProgress;
        this.titleRl = titleRl;
        this.videoBgRl = videoBgRl;
        this.weakAlarmMain = weakAlarmMain;
    }

    /**
     * With a null root, nothing is attached and the XML root's layout_ attributes get no parent
     * params. With a root and attachToRoot false, params come from root but the view is not added.
     */
    @NonNull
    public static LiveVideoMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LiveVideoMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates R.layout.live_video_main and returns the binding the runtime
        // creates for it, typed by the explicit type argument. Because this class is abstract, the
        // object returned is always the generated subclass.
        return ViewDataBinding.<LiveVideoMainBinding>inflateInternal(inflater, R.layout.live_video_main, root, attachToRoot, component);
    }

    @NonNull
    public static LiveVideoMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add getRoot() to a
        // hierarchy itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LiveVideoMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Same as the four-argument path with a null parent and attachToRoot false.
        return ViewDataBinding.<LiveVideoMainBinding>inflateInternal(inflater, R.layout.live_video_main, null, false, component);
    }

    /**
     * Wraps a view already inflated from live_video_main, using the default component.
     */
    public static LiveVideoMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LiveVideoMainBinding bind(@NonNull View view, @Nullable Object component) {
        // The runtime picks the binding class from the layout id passed here, so the view must
        // come from live_video_main for the cast to hold.
        return (LiveVideoMainBinding) bind(component, view, R.layout.live_video_main);
    }
}
