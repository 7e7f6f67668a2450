/*
 * Declares typed view fields and the activity variable for the
 * R.layout.activity_camera_alert_setting layout, so callers reach views through fields instead of
 * looking them up by id. The static inflate and bind factories create instances by passing that
 * layout id to ViewDataBinding. The concrete ActivityCameraAlertSettingBindingImpl fills every
 * final field through the protected constructor. setActivity is abstract so the subclass can mark
 * its bindings dirty when the activity changes. getActivity returns the stored mActivity, which is
 * null until an activity is set.
 */
package com.torrelia.hubiotmodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrelia.hubiotmodule.R;
import com.torrelia.hubiotmodule.camera_device.setting.alertSetting.CameraAlertSettingActivity;

public abstract class ActivityCameraAlertSettingBinding extends ViewDataBinding {
  /**
   * alarmLampLayout is one of six RelativeLayout rows that the Impl gives click listeners. The
   * others are alarmNoticeLayout, alarmPromptLayout, alarmTimeLayout, cycleNumberLayout and
   * sensitivityValueLayout.
   */
  @NonNull
  public final RelativeLayout alarmLampLayout;

  @NonNull
  public final SwitchCompat alarmLampSwitch;

  @NonNull
  public final AppCompatImageView alarmNoticeArrow;

  @NonNull
  public final RelativeLayout alarmNoticeLayout;

  @NonNull
  public final AppCompatTextView alarmNoticeStatusTv;

  @NonNull
  public final AppCompatTextView alarmNoticeTv;

  @NonNull
  public final AppCompatImageView alarmPromptArrow;

  @NonNull
  public final RelativeLayout alarmPromptLayout;

  @NonNull
  public final AppCompatTextView alarmPromptValue;

  @NonNull
  public final AppCompatTextView alarmSensitivityTv;

  @NonNull
  public final AppCompatTextView alarmSensitivityValueTv;

  @NonNull
  public final AppCompatImageView alarmTimeArrow;

  @NonNull
  public final RelativeLayout alarmTimeLayout;

  @NonNull
  public final AppCompatTextView alarmTimeTv;

  @NonNull
  public final AppCompatTextView alarmTimeValue;

  @NonNull
  public final AppCompatTextView alarmWeekValue;

  @NonNull
  public final RelativeLayout buzzerAlarmLayout;

  @NonNull
  public final SwitchCompat buzzerAlarmSwitch;

  /**
   * buzzerAlarmSwitchGroup is a ConstraintLayout Group, so a visibility change on it applies to
   * all the views it references at once.
   */
  @NonNull
  public final Group buzzerAlarmSwitchGroup;

  @NonNull
  public final AppCompatTextView buzzerAlarmTv;

  @NonNull
  public final AppCompatImageView cycleNumberArrow;

  @NonNull
  public final RelativeLayout cycleNumberLayout;

  @NonNull
  public final AppCompatTextView cycleNumberValue;

  @NonNull
  public final RelativeLayout detectionAlarmLayout;

  /**
   * layoutAll is also a ConstraintLayout Group, so one visibility change covers every view it
   * references.
   */
  @NonNull
  public final Group layoutAll;

  /**
   * layoutDetectionAlarm, line1, line3 and line4 are typed as plain View, so only View methods are
   * available on them without a cast.
   */
  @NonNull
  public final View layoutDetectionAlarm;

  @NonNull
  public final View line1;

  @NonNull
  public final View line3;

  @NonNull
  public final View line4;

  @NonNull
  public final RelativeLayout sensitivityValueLayout;

  @NonNull
  public final AppCompatImageView sensitivityValueArrow;

  @NonNull
  public final SwitchCompat vibrationSwitch;

  @Bindable
  protected CameraAlertSettingActivity mActivity;

  /**
   * Callers pass views by position, so the argument order must stay in step with the field
   * assignments below. _localFieldCount is the number of observed fields, and the Impl passes 0.
   */
  protected ActivityCameraAlertSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout alarmLampLayout, SwitchCompat alarmLampSwitch, AppCompatImageView alarmNoticeArrow,
      RelativeLayout alarmNoticeLayout, AppCompatTextView alarmNoticeStatusTv, AppCompatTextView alarmNoticeTv,
      AppCompatImageView alarmPromptArrow, RelativeLayout alarmPromptLayout, AppCompatTextView alarmPromptValue,
      AppCompatTextView alarmSensitivityTv, AppCompatTextView alarmSensitivityValueTv,
      AppCompatImageView alarmTimeArrow, RelativeLayout alarmTimeLayout, AppCompatTextView alarmTimeTv,
      AppCompatTextView alarmTimeValue, AppCompatTextView alarmWeekValue, RelativeLayout buzzerAlarmLayout,
      SwitchCompat buzzerAlarmSwitch, Group buzzerAlarmSwitchGroup, AppCompatTextView buzzerAlarmTv,
      AppCompatImageView cycleNumberArrow, RelativeLayout cycleNumberLayout, AppCompatTextView cycleNumberValue,
      RelativeLayout detectionAlarmLayout, Group layoutAll, View layoutDetectionAlarm,
      View line1, View line3, View line4, RelativeLayout sensitivityValueLayout,
      AppCompatImageView sensitivityValueArrow, SwitchCompat vibrationSwitch) {
    // The ViewDataBinding constructor must run before the fields are assigned. It records the root
    // and the binding component.
    super(_bindingComponent, _root, _localFieldCount);
    this.alarmLampLayout = alarmLampLayout;
    this.alarmLampSwitch = alarmLampSwitch;
    this.alarmNoticeArrow = alarmNoticeArrow;
    this.alarmNoticeLayout = alarmNoticeLayout;
    this.alarmNoticeStatusTv = alarmNoticeStatusTv;
    this.alarmNoticeTv = alarmNoticeTv;
    this.alarmPromptArrow = alarmPromptArrow;
    this.alarmPromptLayout = alarmPromptLayout;
    this.alarmPromptValue = alarmPromptValue;
    this.alarmSensitivityTv = alarmSensitivityTv;
    this.alarmSensitivityValueTv = alarmSensitivityValueTv;
    this.alarmTimeArrow = alarmTimeArrow;
    this.alarmTimeLayout = alarmTimeLayout;
    this.alarmTimeTv = alarmTimeTv;
    this.alarmTimeValue = alarmTimeValue;
    this.alarmWeekValue = alarmWeekValue;
    this.buzzerAlarmLayout = buzzerAlarmLayout;
    this.buzzerAlarmSwitch = buzzerAlarmSwitch;
    this.buzzerAlarmSwitchGroup = buzzerAlarmSwitchGroup;
    this.buzzerAlarmTv = buzzerAlarmTv;
    this.cycleNumberArrow = cycleNumberArrow;
    this.cycleNumberLayout = cycleNumberLayout;
    this.cycleNumberValue = cycleNumberValue;
    this.detectionAlarmLayout = detectionAlarmLayout;
    this.layoutAll = layoutAll;
    this.layoutDetectionAlarm = layoutDetectionAlarm;
    this.line1 = line1;
    this.line3 = line3;
    this.line4 = line4;
    this.sensitivityValueLayout = sensitivityValueLayout;
    this.sensitivityValueArrow = sensitivityValueArrow;
    this.vibrationSwitch = vibrationSwitch;
  }

  /**
   * Implementations store the activity and schedule a rebind. A null argument is allowed.
   */
  public abstract void setActivity(@Nullable CameraAlertSettingActivity activity);

  /**
   * Returns whatever setActivity last stored. Nothing here checks it for null.
   */
  @Nullable
  public CameraAlertSettingActivity getActivity() {
    return mActivity;
  }

  @NonNull
  public static ActivityCameraAlertSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default DataBindingComponent and inflates with no parent, so the result is not
    // attached to any view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCameraAlertSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout params during inflation, and attachToRoot decides whether the new view
    // is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCameraAlertSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and creates the binding object for it.
    return ViewDataBinding.<ActivityCameraAlertSettingBinding>inflateInternal(inflater, R.layout.activity_camera_alert_setting, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityCameraAlertSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false means no parent layout params are applied to the
    // inflated view.
    return ViewDataBinding.<ActivityCameraAlertSettingBinding>inflateInternal(inflater, R.layout.activity_camera_alert_setting, null, false, component);
  }

  public static ActivityCameraAlertSettingBinding bind(@NonNull View view) {
    // Binds to a view that was already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCameraAlertSettingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view is expected to be the root of activity_camera_alert_setting, since the cast assumes
    // the returned binding has this type.
    return (ActivityCameraAlertSettingBinding)bind(component, view, R.layout.activity_camera_alert_setting);
  }
}
