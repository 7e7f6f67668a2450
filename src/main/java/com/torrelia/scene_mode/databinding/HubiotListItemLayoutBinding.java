/*
 * Holds the row's views that have ids as final fields, which the generated subclass's constructor
 * fills once. inflate and bind both ask data binding for R.layout.hubiot_list_item_layout, so both
 * end up with a HubiotListItemLayoutBindingImpl. inflate goes from a LayoutInflater and bind from
 * a view that is already inflated.
 */
package com.torrelia.scene_mode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrelia.scene_mode.R;

/**
 * Base class for the binding of hubiot_list_item_layout, one row of HubIotListAdapter. It exposes
 * the views that have ids; the layout binds no variable.
 */
public abstract class HubiotListItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout iotInfoLayout;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView typeText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView addSensorText;

  /**
   * _localFieldCount is the number of observable fields the binding watches. The subclass passes
   * 0.
   */
  protected HubiotListItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout iotInfoLayout, TextView nameText, TextView typeText, TextView statusText,
      TextView addSensorText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iotInfoLayout = iotInfoLayout;
    this.nameText = nameText;
    this.typeText = typeText;
    this.statusText = statusText;
    this.addSensorText = addSensorText;
  }

  @NonNull
  public static HubiotListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // inflateInternal inflates the layout and hands the result to the registered mapper, which
    // builds the binding from the root's tag.
    return ViewDataBinding.<HubiotListItemLayoutBinding>inflateInternal(inflater, R.layout.hubiot_list_item_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static HubiotListItemLayoutBinding bind(@NonNull View view) {
    // The view must carry the tag "layout/hubiot_list_item_layout_0". Without a tag the mapper
    // throws RuntimeException, and with a different tag it throws IllegalArgumentException.
    return (HubiotListItemLayoutBinding)ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.hubiot_list_item_layout);
  }
}
