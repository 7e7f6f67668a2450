/*
 * Wires the live video screen's layout to its binding. It resolves 55 view slots in one pass,
 * hands the named views and included panels to the parent class, and keeps the root, two
 * RelativeLayouts and the landscape control binding itself. Nine included-layout bindings are
 * registered as contained children. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings each fan out to all nine, so work on this screen always reaches every panel.
 * Eight of the children report changes through onFieldChange, which sets one dirty bit per child.
 * executeBindings clears those bits without reading them, so any flagged change reruns all nine
 * children.
 */
package com.torrelia.care.viewer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LiveVideoMainBindingImpl extends LiveVideoMainBinding  {

    /**
     * Tells mapBindings which included layouts sit inside which parent view. The parent at slot 0,
     * the root, holds six includes stored in slots 7 and 10–14. Slot 1 holds the record prompt in
     * slot 6, and slot 2 holds the two bottom panels in slots 8 and 9. Within each call the name,
     * slot and layout arrays are read in parallel, so they must stay the same length and order.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id that carries no binding expression to a fixed slot. Slots 3–5 and 15–54
     * are filled this way, and these are the indexes the private constructor casts from, so
     * renumbering here means renumbering there.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 55 is the total slot count. The highest slot used is 54, and the same 55 must be passed
        // to mapBindings in the public constructor.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(55);
        sIncludes.setIncludes(0, 
            new String[] {"live_video_middle_ctrl_panel", "landscapelivevideocontrol", "infrared_setting", "light_setting", "new_light_setting", "weak_alarm_main"},
            new int[] {7, 10, 11, 12, 13, 14},
            new int[] {com.torrelia.care.viewer.R.layout.live_video_middle_ctrl_panel, com.torrelia.care.viewer.R.layout.landscapelivevideocontrol, com.torrelia.care.viewer.R.layout.infrared_setting, com.torrelia.care.viewer.R.layout.light_setting, com.torrelia.care.viewer.R.layout.new_light_setting, com.torrelia.care.viewer.R.layout.weak_alarm_main});
        sIncludes.setIncludes(1, 
            new String[] {"record_or_capture_prompt_live_layout"},
            new int[] {6},
            new int[] {com.torrelia.care.viewer.R.layout.record_or_capture_prompt_live_layout});
        sIncludes.setIncludes(2, 
            new String[] {"live_video_bottom_media_ctrl_panel", "live_video_bottom_ptz_ctrl_panel"},
            new int[] {8, 9},
            new int[] {com.torrelia.care.viewer.R.layout.live_video_bottom_media_ctrl_panel, com.torrelia.care.viewer.R.layout.live_video_bottom_ptz_ctrl_panel});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.device_traffic_tips, 3);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.land_record_capture_prompt_layout, 4);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.dac_layout, 5);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.video_bg_rl, 15);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.hmMediaRenderView, 16);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.recording_rl, 17);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.recording_red_iv, 18);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.recording_time_tv, 19);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.live_video_len_text, 20);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.last_image_iv, 21);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.quality_btn_ll, 22);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.current_quality_tv, 23);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.sound_progress, 24);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.loading_progressbar, 25);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.awaken_device_tv, 26);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.device_close_rl, 27);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.open_device_tv, 28);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.device_switch, 29);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.decoder_tv, 30);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.connect_fail_view, 31);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.arcScaleView, 32);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.title_rl, 33);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.back_ll, 34);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.back_icon_iv, 35);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.setting_rl, 36);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.live_video_setting_iv, 37);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.camera_name, 38);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.double_screen_title_rl, 39);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.double_screen_back_ll, 40);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.double_screen_back_icon_iv, 41);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.double_screen_setting_rl, 42);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.double_screen_live_video_setting_iv, 43);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.double_screen_camera_name, 44);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.control_content_layout, 45);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.added_preset_icon, 46);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.slidingView, 47);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.bottom_view, 48);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.bottom_ll, 49);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.ptz_imgBtn, 50);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.mic_imgBtn, 51);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.preset_imgBtn, 52);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.dac_imgBtn, 53);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.disable_view, 54);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * The landscape control binding in slot 10 has no field in the parent class, so this class
     * alone forwards invalidation, lifecycle and execution to it. It is not among the eight
     * children handled by onFieldChange, so its own changes set no dirty bit here.
     */
    @Nullable
    private final com.torrelia.care.viewer.databinding.LandscapelivevideocontrolBinding mboundView10;
    /**
     * Slots 1 and 2 are the parent views named by the second and third setIncludes calls: slot 1
     * wraps the record prompt, and slot 2 wraps the two bottom control panels.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    private final android.widget.RelativeLayout mboundView2;

    /**
     * Builds the slot array by walking the view tree once, then delegates. The private constructor
     * relies entirely on the slot positions this array has.
     */
    public LiveVideoMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 55, sIncludes, sViewsWithIds));
    }
    private LiveVideoMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 is the number of local observable field slots, matching the ids 0–7 that
        // onFieldChange handles. The casts must follow the parent constructor's parameter order
        // exactly: swapping two entries of different types throws ClassCastException, and swapping
        // two of the same type binds the wrong view.
        super(bindingComponent, root, 8
            , (android.widget.ImageView) bindings[46]
            , (com.torrelia.framwork.view.ArcScaleView) bindings[32]
            , (android.widget.TextView) bindings[26]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[49]
            , (android.view.View) bindings[48]
            , (android.widget.TextView) bindings[38]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.FrameLayout) bindings[45]
            , (android.widget.TextView) bindings[23]
            , (android.widget.ImageButton) bindings[53]
            , (android.view.View) bindings[5]
            , (android.widget.TextView) bindings[30]
            , (android.widget.LinearLayout) bindings[27]
            , (androidx.appcompat.widget.SwitchCompat) bindings[29]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[54]
            , (android.widget.ImageView) bindings[41]
            , (android.widget.LinearLayout) bindings[40]
            , (android.widget.TextView) bindings[44]
            , (android.widget.ImageView) bindings[43]
            , (android.widget.RelativeLayout) bindings[42]
            , (android.widget.RelativeLayout) bindings[39]
            , (com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView) bindings[16]
            , (com.torrelia.care.viewer.databinding.InfraredSettingBinding) bindings[11]
            , (android.view.View) bindings[4]
            , (android.widget.ImageView) bindings[21]
            , (com.torrelia.care.viewer.databinding.LightSettingBinding) bindings[12]
            , (android.widget.TextView) bindings[20]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.ProgressBar) bindings[25]
            , (android.widget.ImageButton) bindings[51]
            , (com.torrelia.care.viewer.databinding.LiveVideoBottomMediaCtrlPanelBinding) bindings[8]
            , (com.torrelia.care.viewer.databinding.LiveVideoMiddleCtrlPanelBinding) bindings[7]
            , (com.torrelia.care.viewer.databinding.NewLightSettingBinding) bindings[13]
            , (android.widget.TextView) bindings[28]
            , (android.widget.ImageButton) bindings[52]
            , (android.widget.ImageButton) bindings[50]
            , (com.torrelia.care.viewer.databinding.LiveVideoBottomPtzCtrlPanelBinding) bindings[9]
            , (android.widget.LinearLayout) bindings[22]
            , (com.torrelia.care.viewer.databinding.RecordOrCapturePromptLiveLayoutBinding) bindings[6]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.TextView) bindings[19]
            , (android.widget.RelativeLayout) bindings[36]
            , (com.torrelia.framwork.view.SlidingView) bindings[47]
            , (android.widget.ProgressBar) bindings[24]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.widget.RelativeLayout) bindings[15]
            , (com.torrelia.care.viewer.databinding.WeakAlarmMainBinding) bindings[14]
            );
        // Marks each included binding as a child of this one so its rebind requests are routed
        // through this binding. Every child later touched in invalidateAll and executeBindings is
        // registered here or a few lines below.
        setContainedBinding(this.infraredSetting);
        setContainedBinding(this.lightSetting);
        // Slots 0, 1 and 2 are found through marker tags on the views, so each tag is cleared once
        // the view is resolved.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Must be assigned before invalidateAll runs at the end of the constructor, which calls
        // invalidateAll on this field.
        this.mboundView10 = (com.torrelia.care.viewer.databinding.LandscapelivevideocontrolBinding) bindings[10];
        setContainedBinding(this.mboundView10);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        setContainedBinding(this.mediaCtrlPanel);
        setContainedBinding(this.middleCtrlPanel);
        setContainedBinding(this.newLightSetting);
        setContainedBinding(this.ptzCtrlPanel);
        setContainedBinding(this.recordPrompt);
        setContainedBinding(this.weakAlarmMain);
        // Records this binding on the root view so the binding can later be looked up from the
        // view.
        setRootTag(root);
        // Runs last, after all nine children are in place, because invalidateAll dereferences each
        // of them. It also replaces the all-ones value mDirtyFlags starts with by 0x100.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Only bit 8 (0x100), the full-invalidation flag, is set, and any child bits are dropped.
        // Each child is then invalidated on its own, so the next pass rebinds every panel and not
        // just this root.
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        recordPrompt.invalidateAll();
        middleCtrlPanel.invalidateAll();
        mediaCtrlPanel.invalidateAll();
        ptzCtrlPanel.invalidateAll();
        mboundView10.invalidateAll();
        infraredSetting.invalidateAll();
        lightSetting.invalidateAll();
        newLightSetting.invalidateAll();
        weakAlarmMain.invalidateAll();
        requestRebind();
    }

    /**
     * Returns true as soon as this binding has any dirty bit or any of the nine children has
     * pending work. It checks its own flags under the lock first and the children outside it, and
     * returns false only when all ten are clean.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (recordPrompt.hasPendingBindings()) {
            return true;
        }
        if (middleCtrlPanel.hasPendingBindings()) {
            return true;
        }
        if (mediaCtrlPanel.hasPendingBindings()) {
            return true;
        }
        if (ptzCtrlPanel.hasPendingBindings()) {
            return true;
        }
        if (mboundView10.hasPendingBindings()) {
            return true;
        }
        if (infraredSetting.hasPendingBindings()) {
            return true;
        }
        if (lightSetting.hasPendingBindings()) {
            return true;
        }
        if (newLightSetting.hasPendingBindings()) {
            return true;
        }
        if (weakAlarmMain.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * This layout declares no variables, so every id is reported as set while nothing is stored
     * and no rebind is requested.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * Passes the same owner to the parent and to each of the nine children, so lifecycle-aware
     * observation inside any panel follows this screen's owner.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        recordPrompt.setLifecycleOwner(lifecycleOwner);
        middleCtrlPanel.setLifecycleOwner(lifecycleOwner);
        mediaCtrlPanel.setLifecycleOwner(lifecycleOwner);
        ptzCtrlPanel.setLifecycleOwner(lifecycleOwner);
        mboundView10.setLifecycleOwner(lifecycleOwner);
        infraredSetting.setLifecycleOwner(lifecycleOwner);
        lightSetting.setLifecycleOwner(lifecycleOwner);
        newLightSetting.setLifecycleOwner(lifecycleOwner);
        weakAlarmMain.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Routes a change from local field id 0–7 to the handler for that child. The pairing must
     * agree with the flag mapping at the end of the class; any other id returns false, meaning no
     * rebind is requested.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onLightSettingChange((com.torrelia.care.viewer.databinding.LightSettingBinding) object, fieldId);
            case 1 :
                return onRecordPromptChange((com.torrelia.care.viewer.databinding.RecordOrCapturePromptLiveLayoutBinding) object, fieldId);
            case 2 :
                return onMiddleCtrlPanelChange((com.torrelia.care.viewer.databinding.LiveVideoMiddleCtrlPanelBinding) object, fieldId);
            case 3 :
                return onNewLightSettingChange((com.torrelia.care.viewer.databinding.NewLightSettingBinding) object, fieldId);
            case 4 :
                return onBottomMediaCtrlPanelChange((com.torrelia.care.viewer.databinding.LiveVideoBottomMediaCtrlPanelBinding) object, fieldId);
            case 5 :
                return onWeakAlarmMainChange((com.torrelia.care.viewer.databinding.WeakAlarmMainBinding) object, fieldId);
            case 6 :
                return onInfraredSettingChange((com.torrelia.care.viewer.databinding.InfraredSettingBinding) object, fieldId);
            case 7 :
                return onBottomPtzCtrlPanelChange((com.torrelia.care.viewer.databinding.LiveVideoBottomPtzCtrlPanelBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only a change reported with fieldId 0 sets this child's bit, 0x1, and returns true so a
     * rebind follows; any other fieldId is ignored. The seven handlers below follow the same
     * pattern with their own bit, e.g. infraredSetting sets 0x40 and ptzCtrlPanel sets 0x80.
     */
    private boolean onLightSettingChange(com.torrelia.care.viewer.databinding.LightSettingBinding lightSettingBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onRecordPromptChange(com.torrelia.care.viewer.databinding.RecordOrCapturePromptLiveLayoutBinding recordPromptBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onMiddleCtrlPanelChange(com.torrelia.care.viewer.databinding.LiveVideoMiddleCtrlPanelBinding middleCtrlPanelBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onNewLightSettingChange(com.torrelia.care.viewer.databinding.NewLightSettingBinding newLightSettingBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onBottomMediaCtrlPanelChange(com.torrelia.care.viewer.databinding.LiveVideoBottomMediaCtrlPanelBinding mediaCtrlPanelBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onWeakAlarmMainChange(com.torrelia.care.viewer.databinding.WeakAlarmMainBinding weakAlarmMainBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onInfraredSettingChange(com.torrelia.care.viewer.databinding.InfraredSettingBinding infraredSettingBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onBottomPtzCtrlPanelChange(com.torrelia.care.viewer.databinding.LiveVideoBottomPtzCtrlPanelBinding ptzCtrlPanelBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Clears every dirty bit without reading them, since this layout has no expressions of its
     * own. Its whole job is to run each child's pending bindings in the fixed order below. A lone
     * 0x4 from middleCtrlPanel still leads to all nine executeBindingsOn calls.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(recordPrompt);
        executeBindingsOn(middleCtrlPanel);
        executeBindingsOn(mediaCtrlPanel);
        executeBindingsOn(ptzCtrlPanel);
        executeBindingsOn(mboundView10);
        executeBindingsOn(infraredSetting);
        executeBindingsOn(lightSetting);
        executeBindingsOn(newLightSetting);
        executeBindingsOn(weakAlarmMain);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): lightSetting
        flag 1 (0x2L): recordPrompt
        flag 2 (0x4L): middleCtrlPanel
        flag 3 (0x8L): newLightSetting
        flag 4 (0x10L): mediaCtrlPanel
        flag 5 (0x20L): weakAlarmMain
        flag 6 (0x40L): infraredSetting
        flag 7 (0x80L): ptzCtrlPanel
        flag 8 (0x100L): invalidateAll
    flag mapping end*/
}
