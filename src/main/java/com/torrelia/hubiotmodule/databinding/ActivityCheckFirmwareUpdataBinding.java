/*
 * Abstract binding for the firmware check layout: it exposes the update-log row as a final field
 * and holds the bound activity in mActivity, which the subclass fills through setActivity. The
 * static inflate and bind methods create the binding or attach it to a view already inflated from
 * this layout, and the row gets its click listener only once the activity variable is set.
 */
package com.torrelia.hubiotmodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torrelia.hubiotmodule.R;
import com.torrelia.hubiotmodule.pictureDoorbell.ActivityCheckFirmwareUpdata;

/**
 * Binding of activity_check_firmware_updata.xml: the firmware check screen; its update-log row reports taps to
 * the activity variable.
 */
public abstract class ActivityCheckFirmwareUpdataBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout updateLog;

  /**
   * Bindable, so a change can be reported under BR.activity; null until setActivity runs.
   */
  @Bindable
  protected ActivityCheckFirmwareUpdata mActivity;

  protected ActivityCheckFirmwareUpdataBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout updateLog) {
    super(_bindingComponent, _root, _localFieldCount);
    this.updateLog = updateLog;
  }

  public abstract void setActivity(@Nullable ActivityCheckFirmwareUpdata activity);

  @Nullable
  public ActivityCheckFirmwareUpdata getActivity() {
    return mActivity;
  }

  @NonNull
  public static ActivityCheckFirmwareUpdataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Inflates through the default DataBindingComponent; with attachToRoot false, root only
    // supplies layout parameters and the view is not added to it.
    return ViewDataBinding.<ActivityCheckFirmwareUpdataBinding>inflateInternal(inflater, R.layout.activity_check_firmware_updata, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCheckFirmwareUpdataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Binds a view already inflated from activity_check_firmware_updata without inflating it again.
   */
  public static ActivityCheckFirmwareUpdataBinding bind(@NonNull View view) {
    return (ActivityCheckFirmwareUpdataBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_check_firmware_updata);
  }
}
