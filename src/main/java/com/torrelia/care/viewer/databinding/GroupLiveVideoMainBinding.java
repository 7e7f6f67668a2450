/*
 * Abstract data binding for the group live screen's layout: it holds one public final reference
 * per view and per included part. Three bindable variables, the screen, the group view model and
 * the video state, have setters that the generated subclass implements. The constructor takes each
 * part once and fills every alias field from that one argument, so writing through any alias
 * changes the same views. The device list panel's root is the only value the constructor computes,
 * so that panel must be non-null when the binding is built.
 */
package com.torrelia.care.viewer.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.torrelia.care.viewer.main.GroupLiveVideoActivity1;
import com.torrelia.grouping.data.bean.VideoStateBean;
import com.torrelia.grouping.ui.GroupVideoViewModel;

/**
 * Binding for R.layout.group_live_video_main, the multi-screen live view of a device group: the
 * title bar, the video area (four one_video_layout tiles and the landscape controls), the portrait
 * controls (r1) and the sheets shown over them.
 *
 * Some parts are reached under two or three names by the screen (the tiles as videoItemOne and
 * firstVideoLayout, the landscape controls as landscapeControl and landscapeControlLayout, the PTZ
 * panel as bottomPtzPanel and ptzPanel, ...): those fields hold the same binding.
 */
public abstract class GroupLiveVideoMainBinding extends ViewDataBinding {
    @NonNull public final RelativeLayout titleRl;
    @NonNull public final LinearLayout backLl;
    @NonNull public final TextView titleTv;
    @NonNull public final RelativeLayout settingRl;
    @NonNull public final TextView deviceNameTv;
    @NonNull public final TextView shareTipTv;

    @NonNull public final ConstraintLayout videoBgLayout;
    /**
     * These are tiles one to four; firstVideoLayout to fourthVideoLayout below name them in the
     * same order, so firstVideoLayout is videoItemOne, and so on.
     */
    @NonNull public final OneVideoLayoutBinding videoItemOne;
    @NonNull public final OneVideoLayoutBinding videoItemTwo;
    @NonNull public final OneVideoLayoutBinding videoItemThree;
    @NonNull public final OneVideoLayoutBinding videoItemFour;
    @NonNull public final OneVideoLayoutBinding firstVideoLayout;
    @NonNull public final OneVideoLayoutBinding secondVideoLayout;
    @NonNull public final OneVideoLayoutBinding thirdVideoLayout;
    @NonNull public final OneVideoLayoutBinding fourthVideoLayout;
    @NonNull public final View disableView;
    /**
     * landscapeControlLayout and actionPanel below are both set from this one argument.
     */
    @NonNull public final LandscapelivevideocontrolBinding landscapeControl;
    @NonNull public final LandscapelivevideocontrolBinding landscapeControlLayout;
    @NonNull public final LandscapelivevideocontrolBinding actionPanel;
    @NonNull public final LinearLayout landRecordCapturePromptLayout;
    @NonNull public final WeakAlarmMainBinding weakAlarm;
    @NonNull public final LinearLayout deviceCloseRl;
    @NonNull public final SwitchCompat deviceSwitch;

    @NonNull public final RelativeLayout r1;
    /**
     * The included lens-switch row; its button is reached as liveControlBar.lensButton.
     */
    @NonNull public final GroupLiveControlBarBinding liveControlBar;
    @NonNull public final LinearLayout qualityBtnLl;
    @NonNull public final TextView currentQualityTv;
    @NonNull public final ImageView screenAllIv;
    /**
     * portraitControlLayout and toolPanel are set from this same argument.
     */
    @NonNull public final LiveVideoMiddleCtrlPanelBinding videoControlBar;
    @NonNull public final LiveVideoMiddleCtrlPanelBinding portraitControlLayout;
    @NonNull public final LiveVideoMiddleCtrlPanelBinding toolPanel;
    /**
     * recordCapturePromptLayout below is the same object.
     */
    @NonNull public final RecordOrCapturePromptLiveLayoutBinding recordCapturePrompt;
    @NonNull public final RecordOrCapturePromptLiveLayoutBinding recordCapturePromptLayout;
    @NonNull public final LinearLayout bottomLl;
    /**
     * Four buttons of the bottom row; addedPresetIcon is typed as a plain View, so only View
     * methods apply to it without a cast.
     */
    @NonNull public final ImageButton ptzImgBtn;
    @NonNull public final ImageButton micImgBtn;
    @NonNull public final ImageButton dacImgBtn;
    @NonNull public final ImageButton presetImgBtn;
    @NonNull public final View addedPresetIcon;
    /**
     * ptzPanel below is the same object, so hiding the views of either hides both.
     */
    @NonNull public final LiveVideoBottomPtzCtrlPanelBinding bottomPtzPanel;
    @NonNull public final LiveVideoBottomPtzCtrlPanelBinding ptzPanel;
    @NonNull public final GroupMicPanelBinding micPanel;
    @NonNull public final RelativeLayout dacLayout;
    @NonNull public final FrameLayout controlContentLayout;

    /**
     * infraredSetting and lightSetting are plain view bindings with no variables; they expose
     * their rows and buttons as fields.
     */
    @NonNull public final GroupInfraredSettingBinding infraredSetting;
    @NonNull public final GroupLightSettingBinding lightSetting;
    /**
     * menuPanel is the same object, while lightSetting above is a separate sheet of another type.
     */
    @NonNull public final NewLightSettingBinding newLightSetting;
    @NonNull public final NewLightSettingBinding menuPanel;
    /**
     * The panel's own values, deviceId and viewModel, live on that binding and are set on it
     * through its own setters.
     */
    @NonNull public final GroupDeviceListPanelBinding deviceListPanel;
    /**
     * Both fields are the panel's root FrameLayout, not its inner deviceListFragment container;
     * that inner container is reached through deviceListPanel.deviceListFragment.
     */
    @NonNull public final FrameLayout deviceListLayout;
    @NonNull public final FrameLayout deviceListContainer;

    @Bindable
    protected GroupLiveVideoActivity1 mActivity;

    @Bindable
    protected GroupVideoViewModel mViewModel;

    /**
     * Null until setVideoState is called; getVideoState returns it as stored.
     */
    @Bindable
    protected VideoStateBean mVideoState;

    /** Every view and part has already been found in the inflated tree by the subclass. */
    protected GroupLiveVideoMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RelativeLayout titleRl, LinearLayout backLl, TextView titleTv, RelativeLayout settingRl,
            TextView deviceNameTv, TextView shareTipTv, ConstraintLayout videoBgLayout,
            OneVideoLayoutBinding videoItemOne, OneVideoLayoutBinding videoItemTwo,
            OneVideoLayoutBinding videoItemThree, OneVideoLayoutBinding videoItemFour, View disableView,
            LandscapelivevideocontrolBinding landscapeControl, LinearLayout landRecordCapturePromptLayout,
            WeakAlarmMainBinding weakAlarm, LinearLayout deviceCloseRl, SwitchCompat deviceSwitch,
            RelativeLayout r1, GroupLiveControlBarBinding liveControlBar, LinearLayout qualityBtnLl,
            TextView currentQualityTv, ImageView screenAllIv, LiveVideoMiddleCtrlPanelBinding videoControlBar,
            RecordOrCapturePromptLiveLayoutBinding recordCapturePrompt, LinearLayout bottomLl, ImageButton ptzImgBtn,
            ImageButton micImgBtn, ImageButton dacImgBtn, ImageButton presetImgBtn, View addedPresetIcon,
            LiveVideoBottomPtzCtrlPanelBinding bottomPtzPanel,
            GroupMicPanelBinding micPanel, RelativeLayout dacLayout, FrameLayout controlContentLayout,
            GroupInfraredSettingBinding infraredSetting, GroupLightSettingBinding lightSetting,
            NewLightSettingBinding newLightSetting, GroupDeviceListPanelBinding deviceListPanel) {
        // _localFieldCount is the number of observable fields the subclass watches, passed through
        // unchanged.
        super(_bindingComponent, _root, _localFieldCount);
        this.titleRl = titleRl;
        this.backLl = backLl;
        this.titleTv = titleTv;
        this.settingRl = settingRl;
        this.deviceNameTv = deviceNameTv;
        this.shareTipTv = shareTipTv;
        this.videoBgLayout = videoBgLayout;
        this.videoItemOne = videoItemOne;
        this.videoItemTwo = videoItemTwo;
        this.videoItemThree = videoItemThree;
        this.videoItemFour = videoItemFour;
        // Each alias field takes the same argument as its primary field, not a copy or a second
        // lookup.
        this.firstVideoLayout = videoItemOne;
        this.secondVideoLayout = videoItemTwo;
        this.thirdVideoLayout = videoItemThree;
        this.fourthVideoLayout = videoItemFour;
        this.disableView = disableView;
        this.landscapeControl = landscapeControl;
        this.landscapeControlLayout = landscapeControl;
        this.actionPanel = landscapeControl;
        this.landRecordCapturePromptLayout = landRecordCapturePromptLayout;
        this.weakAlarm = weakAlarm;
        this.deviceCloseRl = deviceCloseRl;
        this.deviceSwitch = deviceSwitch;
        this.r1 = r1;
        this.liveControlBar = liveControlBar;
        this.qualityBtnLl = qualityBtnLl;
        this.currentQualityTv = currentQualityTv;
        this.screenAllIv = screenAllIv;
        this.videoControlBar = videoControlBar;
        this.portraitControlLayout = videoControlBar;
        this.toolPanel = videoControlBar;
        this.recordCapturePrompt = recordCapturePrompt;
        this.recordCapturePromptLayout = recordCapturePrompt;
        this.bottomLl = bottomLl;
        this.ptzImgBtn = ptzImgBtn;
        this.micImgBtn = micImgBtn;
        this.dacImgBtn = dacImgBtn;
        this.presetImgBtn = presetImgBtn;
        this.addedPresetIcon = addedPresetIcon;
        this.bottomPtzPanel = bottomPtzPanel;
        this.ptzPanel = bottomPtzPanel;
        this.micPanel = micPanel;
        this.dacLayout = dacLayout;
        this.controlContentLayout = controlContentLayout;
        this.infraredSetting = infraredSetting;
        this.lightSetting = lightSetting;
        this.newLightSetting = newLightSetting;
        this.menuPanel = newLightSetting;
        this.deviceListPanel = deviceListPanel;
        // getRoot is called here, so a null deviceListPanel throws NullPointerException during
        // construction, while other null parts are only stored.
        this.deviceListLayout = deviceListPanel.getRoot();
        this.deviceListContainer = deviceListPanel.getRoot();
    }

    /**
     * The screen. Its click handlers are attached to the buttons and sheet rows that the screen
     * does not wire itself, and it is handed on to the media button row and the light sheet.
     */
    public abstract void setActivity(@Nullable GroupLiveVideoActivity1 activity);

    /**
     * Returns the last screen stored by setActivity, or null before any call.
     */
    @Nullable
    public GroupLiveVideoActivity1 getActivity() {
        return mActivity;
    }

    /** The group view model; handed on to the device list panel. */
    public abstract void setViewModel(@Nullable GroupVideoViewModel viewModel);

    @Nullable
    public GroupVideoViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Implemented by the subclass; each call replaces the stored state, and getVideoState returns
     * the latest one.
     */
    public abstract void setVideoState(@Nullable VideoStateBean videoState);

    @Nullable
    public VideoStateBean getVideoState() {
        return mVideoState;
    }
}
