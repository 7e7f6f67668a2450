/*
 * Abstract binding for the device list row layout; it declares no views and no variables, so a
 * binding gives access only to the row's root. The static inflate methods create a row, the
 * one-argument form with no parent, and bind attaches to a view already inflated from this layout.
 */
package com.torrelia.hubiotmodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torrelia.hubiotmodule.R;

/**
 * Binding of device_list_item_layout.xml, the device list's row (the list adapter inflates it without binding).
 */
public abstract class DeviceListItemLayoutBinding extends ViewDataBinding {
  /**
   * The subclass passes a localFieldCount of 0, as the row has no observable fields.
   */
  protected DeviceListItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static DeviceListItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With a parent and attachToRoot false, the parent only supplies layout parameters and the row
    // is not added to it.
    return ViewDataBinding.<DeviceListItemLayoutBinding>inflateInternal(inflater, R.layout.device_list_item_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DeviceListItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DeviceListItemLayoutBinding bind(@NonNull View view) {
    return (DeviceListItemLayoutBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.device_list_item_layout);
  }
}
