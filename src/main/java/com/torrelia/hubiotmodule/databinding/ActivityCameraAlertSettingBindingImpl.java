/*
 * Concrete data binding for the camera alert settings layout. It fills the fields of
 * ActivityCameraAlertSettingBinding from the inflated views and sends clicks on six setting rows
 * to the bound activity. The constructor collects views into a 34-slot array with mapBindings,
 * passes them by index to the superclass, creates six numbered OnClickListener wrappers and marks
 * everything dirty. executeBindings runs on the rebind that follows and attaches those listeners.
 * Each click returns through _internalCallbackOnClick with its number and is forwarded to the
 * activity's onClick when an activity is set. mDirtyFlags is shared between the setters and
 * executeBindings, and it is read and written only under the instance lock.
 */
package com.torrelia.hubiotmodule.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;

import com.torrelia.hubiotmodule.BR;
import com.torrelia.hubiotmodule.R;

public class ActivityCameraAlertSettingBindingImpl extends ActivityCameraAlertSettingBinding implements com.torrelia.hubiotmodule.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout has no included layouts with their own bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to array slots 8 to 33. Slots 0 to 7 are found by their binding tags
        // instead, and those are the views whose tags the constructor clears afterwards.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_detection_alarm, 8);
        sViewsWithIds.put(R.id.detection_alarm_layout, 9);
        sViewsWithIds.put(R.id.vibration_switch, 10);
        sViewsWithIds.put(R.id.line1, 11);
        sViewsWithIds.put(R.id.alarm_time_tv, 12);
        sViewsWithIds.put(R.id.alarm_time_value, 13);
        sViewsWithIds.put(R.id.alarm_week_value, 14);
        sViewsWithIds.put(R.id.alarm_time_arrow, 15);
        sViewsWithIds.put(R.id.alarm_sensitivity_tv, 16);
        sViewsWithIds.put(R.id.alarm_sensitivity_value_tv, 17);
        sViewsWithIds.put(R.id.sensitivity_value_arrow, 18);
        sViewsWithIds.put(R.id.line3, 19);
        sViewsWithIds.put(R.id.buzzer_alarm_layout, 20);
        sViewsWithIds.put(R.id.buzzer_alarm_tv, 21);
        sViewsWithIds.put(R.id.buzzer_alarm_switch, 22);
        sViewsWithIds.put(R.id.alarm_prompt_value, 23);
        sViewsWithIds.put(R.id.alarm_prompt_arrow, 24);
        sViewsWithIds.put(R.id.cycle_number_value, 25);
        sViewsWithIds.put(R.id.cycle_number_arrow, 26);
        sViewsWithIds.put(R.id.buzzer_alarm_switch_group, 27);
        sViewsWithIds.put(R.id.alarm_lamp_switch, 28);
        sViewsWithIds.put(R.id.line4, 29);
        sViewsWithIds.put(R.id.alarm_notice_tv, 30);
        sViewsWithIds.put(R.id.alarm_notice_status_tv, 31);
        sViewsWithIds.put(R.id.alarm_notice_arrow, 32);
        sViewsWithIds.put(R.id.layout_all, 33);
    }
    /**
     * Starts with every bit set. Bit 0x1 means the activity changed, and bit 0x2 means a full
     * invalidation that requires the listeners to be attached.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    // listeners
    @Nullable
    private final View.OnClickListener mAlarmNoticeCallback;
    @Nullable
    private final View.OnClickListener mCycleNumberCallback;
    @Nullable
    private final View.OnClickListener mAlarmTimeCallback;
    @Nullable
    private final View.OnClickListener mAlarmLampCallback;
    @Nullable
    private final View.OnClickListener mAlarmPromptCallback;
    @Nullable
    private final View.OnClickListener mSensitivityValueCallback;

    public ActivityCameraAlertSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 34 is the array size, covering slots 0 to 33 from the tagged views and the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    private ActivityCameraAlertSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts go by slot. For example, slot 28 comes from R.id.alarm_lamp_switch in
        // sViewsWithIds and becomes alarmLampSwitch, while slot 6 is the tagged alarmLampLayout.
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[6]
            , (SwitchCompat) bindings[28]
            , (AppCompatImageView) bindings[32]
            , (RelativeLayout) bindings[7]
            , (AppCompatTextView) bindings[31]
            , (AppCompatTextView) bindings[30]
            , (AppCompatImageView) bindings[24]
            , (RelativeLayout) bindings[4]
            , (AppCompatTextView) bindings[23]
            , (AppCompatTextView) bindings[16]
            , (AppCompatTextView) bindings[17]
            , (AppCompatImageView) bindings[15]
            , (RelativeLayout) bindings[2]
            , (AppCompatTextView) bindings[12]
            , (AppCompatTextView) bindings[13]
            , (AppCompatTextView) bindings[14]
            , (RelativeLayout) bindings[20]
            , (SwitchCompat) bindings[22]
            , (Group) bindings[27]
            , (AppCompatTextView) bindings[21]
            , (AppCompatImageView) bindings[26]
            , (RelativeLayout) bindings[5]
            , (AppCompatTextView) bindings[25]
            , (RelativeLayout) bindings[9]
            , (Group) bindings[33]
            , (View) bindings[8]
            , (View) bindings[11]
            , (View) bindings[19]
            , (View) bindings[29]
            , (RelativeLayout) bindings[3]
            , (AppCompatImageView) bindings[18]
            , (SwitchCompat) bindings[10]
            );
        // Clears the binding tags that mapBindings used to find the tagged views, so those tags no
        // longer hold binding markers.
        this.alarmLampLayout.setTag(null);
        this.alarmNoticeLayout.setTag(null);
        this.alarmPromptLayout.setTag(null);
        this.alarmTimeLayout.setTag(null);
        this.cycleNumberLayout.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.sensitivityValueLayout.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mAlarmNoticeCallback = new com.torrelia.hubiotmodule.generated.callback.OnClickListener(this, 6);
        // Each wrapper carries its own source number. Alarm time is 1, sensitivity value 2, alarm
        // prompt 3, cycle number 4, alarm lamp 5 and alarm notice 6.
        mCycleNumberCallback = new com.torrelia.hubiotmodule.generated.callback.OnClickListener(this, 4);
        mAlarmTimeCallback = new com.torrelia.hubiotmodule.generated.callback.OnClickListener(this, 1);
        mAlarmLampCallback = new com.torrelia.hubiotmodule.generated.callback.OnClickListener(this, 5);
        mAlarmPromptCallback = new com.torrelia.hubiotmodule.generated.callback.OnClickListener(this, 3);
        mSensitivityValueCallback = new com.torrelia.hubiotmodule.generated.callback.OnClickListener(this, 2);
        // Sets bit 0x2 and requests a rebind, so the first executeBindings attaches the six
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assignment replaces any pending bits rather than adding to them, leaving
                // exactly 0x2.
                mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings instead of running it immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means work is pending. There are no child bindings to check.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The activity variable is the only one this binding accepts. Any other id returns false
        // so the caller knows nothing was set.
        if (BR.activity == variableId) {
            setActivity((com.torrelia.hubiotmodule.camera_device.setting.alertSetting.CameraAlertSettingActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.torrelia.hubiotmodule.camera_device.setting.alertSetting.CameraAlertSettingActivity activity) {
        // The field is written before the flag so that the rebind and the click callbacks see the
        // new activity.
        this.mActivity = activity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells property-change listeners that the @Bindable activity property changed.
        notifyPropertyChanged(BR.activity);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered (the count passed is 0), so no field change ever
        // needs a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a snapshot of the flags and clears them under the lock. Any change made after
            // this point schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only bit 0x2 attaches listeners, so a setActivity call alone (bit 0x1) leaves them as
        // they are. The callbacks read mActivity when a click happens. For example, the initial -1
        // includes 0x2, so the first pass attaches them.
        if ((dirtyFlags & 0x2L) != 0) {

            this.alarmLampLayout.setOnClickListener(mAlarmLampCallback);
            this.alarmNoticeLayout.setOnClickListener(mAlarmNoticeCallback);
            this.alarmPromptLayout.setOnClickListener(mAlarmPromptCallback);
            this.alarmTimeLayout.setOnClickListener(mAlarmTimeCallback);
            this.cycleNumberLayout.setOnClickListener(mCycleNumberCallback);
            this.sensitivityValueLayout.setOnClickListener(mSensitivityValueCallback);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.torrelia.hubiotmodule.camera_device.setting.alertSetting.CameraAlertSettingActivity activity = mActivity;
        // activity != null
        boolean activityNotNull = false;



        // All six branches do the same thing: they pass the clicked view to activity.onClick. A
        // click is dropped when no activity is set.
        if (sourceId == 1) {
            activityNotNull = (activity) != (null);
            if (activityNotNull) {


                activity.onClick(callbackArg_0);
            }
        }
        else if (sourceId == 2) {
            activityNotNull = (activity) != (null);
            if (activityNotNull) {


                activity.onClick(callbackArg_0);
            }
        }
        else if (sourceId == 3) {
            activityNotNull = (activity) != (null);
            if (activityNotNull) {


                activity.onClick(callbackArg_0);
            }
        }
        else if (sourceId == 4) {
            activityNotNull = (activity) != (null);
            if (activityNotNull) {


                activity.onClick(callbackArg_0);
            }
        }
        else if (sourceId == 5) {
            activityNotNull = (activity) != (null);
            if (activityNotNull) {


                activity.onClick(callbackArg_0);
            }
        }
        else if (sourceId == 6) {
            // Source 6 is the alarm notice row, the last listener created in the constructor.
            activityNotNull = (activity) != (null);
            if (activityNotNull) {


                activity.onClick(callbackArg_0);
            }
        }
    }
}
