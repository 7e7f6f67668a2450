/*
 * Abstract binding for the notification time layout: it holds the start and end rows with their
 * arrows, texts and time wheels, the repeat row and its text, and the bound
 * SettingTimeSelectActivity. Two pairs of accessors give other names to existing members:
 * getStartTimeItem and getEndTimeItem return linScheduleTime and linOnceTime, and getClickListener
 * and setClickListener read and write the activity variable. inflate and bind create the binding,
 * and storing the activity is left to the subclass through setActivity.
 */
package com.torrelia.hubiotmodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.gzuliyujiang.wheelpicker.widget.TimeWheelLayout;
import com.torrelia.hubiotmodule.R;
import com.torrelia.hubiotmodule.camera_device.setting.time_select.SettingTimeSelectActivity;

/**
 * Binding of activity_notice_time_layout.xml: the start and end rows with their time wheels and the
 * repeat row. The rows (linScheduleTime = start, linOnceTime = end, linWeeklyTime = repeat) report
 * taps to the activity, which the screen hands in as its click listener.
 */
public abstract class ActivityNoticeTimeLayoutBinding extends ViewDataBinding {
  /**
   * endTimeSelectLayout and startTimeSelectLayout are fields apart from the rows returned by
   * getEndTimeItem and getStartTimeItem.
   */
  @NonNull
  public final LinearLayoutCompat endTimeSelectLayout;

  @NonNull
  public final AppCompatImageView endTimeArrow;

  @NonNull
  public final AppCompatTextView endTimeText;

  @NonNull
  public final LinearLayoutCompat startTimeSelectLayout;

  @NonNull
  public final LinearLayoutCompat linOnceTime;

  @NonNull
  public final LinearLayoutCompat linScheduleTime;

  @NonNull
  public final LinearLayoutCompat linWeeklyTime;

  @NonNull
  public final AppCompatImageView startTimeArrow;

  /**
   * Start and end each have their own wheel from the wheelpicker library; the constructor takes
   * startTimeWheel before endTimeWheel.
   */
  @NonNull
  public final TimeWheelLayout startTimeWheel;

  @NonNull
  public final TimeWheelLayout endTimeWheel;

  @NonNull
  public final AppCompatTextView repeatText;

  @NonNull
  public final AppCompatTextView startTimeText;

  /**
   * The only bindable variable; getClickListener returns it and setClickListener stores it through
   * setActivity.
   */
  @Bindable
  protected SettingTimeSelectActivity mActivity;

  protected ActivityNoticeTimeLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayoutCompat endTimeSelectLayout, AppCompatImageView endTimeArrow, AppCompatTextView endTimeText,
      LinearLayoutCompat startTimeSelectLayout, LinearLayoutCompat linOnceTime, LinearLayoutCompat linScheduleTime,
      LinearLayoutCompat linWeeklyTime, AppCompatImageView startTimeArrow, TimeWheelLayout startTimeWheel,
      TimeWheelLayout endTimeWheel, AppCompatTextView repeatText, AppCompatTextView startTimeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.endTimeSelectLayout = endTimeSelectLayout;
    this.endTimeArrow = endTimeArrow;
    this.endTimeText = endTimeText;
    this.startTimeSelectLayout = startTimeSelectLayout;
    this.linOnceTime = linOnceTime;
    this.linScheduleTime = linScheduleTime;
    this.linWeeklyTime = linWeeklyTime;
    this.startTimeArrow = startTimeArrow;
    this.startTimeWheel = startTimeWheel;
    this.endTimeWheel = endTimeWheel;
    this.repeatText = repeatText;
    this.startTimeText = startTimeText;
  }

  /**
   * The start row under another name: this returns linScheduleTime, not startTimeSelectLayout.
   */
  @NonNull
  public LinearLayoutCompat getStartTimeItem() {
    return linScheduleTime;
  }

  /**
   * The end row under another name: this returns linOnceTime, not endTimeSelectLayout.
   */
  @NonNull
  public LinearLayoutCompat getEndTimeItem() {
    return linOnceTime;
  }

  public abstract void setActivity(@Nullable SettingTimeSelectActivity activity);

  @Nullable
  public SettingTimeSelectActivity getClickListener() {
    return mActivity;
  }

  /**
   * Delegates to setActivity, so the click listener and the activity are one value and whatever
   * setActivity does on change happens here too.
   */
  public void setClickListener(@Nullable SettingTimeSelectActivity clickListener) {
    setActivity(clickListener);
  }

  @NonNull
  public static ActivityNoticeTimeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Only this three-argument inflate is declared; pass null and false for a view with no parent.
    return ViewDataBinding.<ActivityNoticeTimeLayoutBinding>inflateInternal(inflater, R.layout.activity_notice_time_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityNoticeTimeLayoutBinding bind(@NonNull View view) {
    return (ActivityNoticeTimeLayoutBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_notice_time_layout);
  }
}
