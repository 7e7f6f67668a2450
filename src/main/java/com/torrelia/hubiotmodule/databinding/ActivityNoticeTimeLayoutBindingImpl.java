/*
 * Concrete data binding for the notice time layout. It maps 13 view slots into
 * ActivityNoticeTimeLayoutBinding and forwards clicks on three rows to the bound
 * SettingTimeSelectActivity. The constructor collects views with mapBindings, clears their binding
 * tags, creates three numbered click wrappers and calls invalidateAll. The rebind that follows
 * runs executeBindings, which attaches the wrappers to linScheduleTime, linWeeklyTime and
 * linOnceTime. A click comes back through _internalCallbackOnClick and reaches the activity's
 * onClick only when an activity has been set. mDirtyFlags is guarded by the instance lock.
 */
package com.torrelia.hubiotmodule.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.github.gzuliyujiang.wheelpicker.widget.TimeWheelLayout;
import com.torrelia.hubiotmodule.BR;
import com.torrelia.hubiotmodule.R;

public class ActivityNoticeTimeLayoutBindingImpl extends ActivityNoticeTimeLayoutBinding implements
    com.torrelia.hubiotmodule.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Maps view ids to slots 4 to 12. Slots 0 to 3 are the root and the three tagged row layouts,
    // which are found by their binding tags.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.tv_daily, 4);
    sViewsWithIds.put(R.id.lin_picker, 5);
    sViewsWithIds.put(R.id.picker_time, 6);
    sViewsWithIds.put(R.id.tv_start_time, 7);
    sViewsWithIds.put(R.id.next_grey1, 8);
    sViewsWithIds.put(R.id.end_lin_picker, 9);
    sViewsWithIds.put(R.id.picker_time_end, 10);
    sViewsWithIds.put(R.id.end_tv_start_time, 11);
    sViewsWithIds.put(R.id.end_next_grey1, 12);
  }

  /**
   * Starts with every bit set. Bit 0x1 marks an activity change, and bit 0x2 marks invalidation
   * that attaches the listeners.
   */
  private long mDirtyFlags = -1L;
  // views
  @NonNull
  private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;
  // listeners
  @Nullable
  private final View.OnClickListener mCallback1;
  @Nullable
  private final View.OnClickListener mCallback2;
  @Nullable
  private final View.OnClickListener mCallback3;

  public ActivityNoticeTimeLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 13 is the slot count, covering indices 0 to 12.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private ActivityNoticeTimeLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots 6 and 10 hold the start and end TimeWheelLayout pickers (R.id.picker_time and
    // R.id.picker_time_end).
    super(bindingComponent, root, 0
        , (LinearLayoutCompat) bindings[9]
        , (AppCompatImageView) bindings[12]
        , (AppCompatTextView) bindings[11]
        , (LinearLayoutCompat) bindings[5]
        , (LinearLayoutCompat) bindings[3]
        , (LinearLayoutCompat) bindings[1]
        , (LinearLayoutCompat) bindings[2]
        , (AppCompatImageView) bindings[8]
        , (TimeWheelLayout) bindings[6]
        , (TimeWheelLayout) bindings[10]
        , (AppCompatTextView) bindings[4]
        , (AppCompatTextView) bindings[7]
    );
    // Clears the binding tags on the three clickable rows and the root once they have been found.
    this.linOnceTime.setTag(null);
    this.linScheduleTime.setTag(null);
    this.linWeeklyTime.setTag(null);
    this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // listeners
    mCallback2 = new com.torrelia.hubiotmodule.generated.callback.OnClickListener(this, 2);
    mCallback3 = new com.torrelia.hubiotmodule.generated.callback.OnClickListener(this, 3);
    mCallback1 = new com.torrelia.hubiotmodule.generated.callback.OnClickListener(this, 1);
    // Sets bit 0x2 so the first binding pass attaches the listeners.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // The accepted variable id is BR.timeSelectActivity, even though the setter is named
    // setActivity.
    if (BR.timeSelectActivity == variableId) {
      setActivity((com.torrelia.hubiotmodule.camera_device.setting.time_select.SettingTimeSelectActivity) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setActivity(@Nullable com.torrelia.hubiotmodule.camera_device.setting.time_select.SettingTimeSelectActivity Activity) {
    this.mActivity = Activity;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    // The change is announced under BR.timeSelectActivity, the same id that setVariable accepts.
    notifyPropertyChanged(BR.timeSelectActivity);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so this always reports no change.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Snapshot and clear under the lock, so changes made during binding trigger a new pass.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    // Only invalidation attaches listeners. An activity change alone is not needed here because
    // clicks read mActivity at the time they happen.
    if ((dirtyFlags & 0x2L) != 0) {

      this.linOnceTime.setOnClickListener(mCallback3);
      this.linScheduleTime.setOnClickListener(mCallback1);
      this.linWeeklyTime.setOnClickListener(mCallback2);
    }
  }
  // callback impls
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    com.torrelia.hubiotmodule.camera_device.setting.time_select.SettingTimeSelectActivity Activity = mActivity;
    // Activity != null
    boolean ActivityJavaLangObjectNull = false;



    // Each source number passes the clicked view to the same onClick, and the click does nothing
    // while the activity is null.
    if (sourceId == 1) {
      ActivityJavaLangObjectNull = (Activity) != (null);
      if (ActivityJavaLangObjectNull) {


        Activity.onClick(callbackArg_0);
      }
    }
    else if (sourceId == 2) {
      ActivityJavaLangObjectNull = (Activity) != (null);
      if (ActivityJavaLangObjectNull) {


        Activity.onClick(callbackArg_0);
      }
    }
    else if (sourceId == 3) {
      ActivityJavaLangObjectNull = (Activity) != (null);
      if (ActivityJavaLangObjectNull) {


        Activity.onClick(callbackArg_0);
      }
    }
  }
}
