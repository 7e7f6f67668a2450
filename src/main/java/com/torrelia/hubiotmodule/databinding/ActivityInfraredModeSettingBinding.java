/*
 * Abstract binding for the infrared mode layout, exposing its auto, off and on radio buttons as
 * final fields. It declares no variables, so checking the buttons or listening to them is done on
 * these fields by the code that holds the binding. The static inflate and bind methods create the
 * binding or attach it to an already inflated view.
 */
package com.torrelia.hubiotmodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torrelia.hubiotmodule.R;

/**
 * Binding of activity_infrared_mode_setting.xml: the three infrared modes (auto, on, off).
 */
public abstract class ActivityInfraredModeSettingBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton autoModeRb;

  @NonNull
  public final RadioButton closeModeRb;

  @NonNull
  public final RadioButton openModeRb;

  /**
   * Parameter order is auto, close, open; the subclass passes mapped slots 1, 2 and 3 in that
   * order, so reordering one side swaps buttons.
   */
  protected ActivityInfraredModeSettingBinding(Object _bindingComponent, View _root, int _localFieldCount, RadioButton autoModeRb, RadioButton closeModeRb, RadioButton openModeRb) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoModeRb = autoModeRb;
    this.closeModeRb = closeModeRb;
    this.openModeRb = openModeRb;
  }

  @NonNull
  public static ActivityInfraredModeSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.<ActivityInfraredModeSettingBinding>inflateInternal(inflater, R.layout.activity_infrared_mode_setting, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityInfraredModeSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the returned root has no parent layout parameters until it is added to a view
    // group.
    return inflate(inflater, null, false);
  }

  public static ActivityInfraredModeSettingBinding bind(@NonNull View view) {
    return (ActivityInfraredModeSettingBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_infrared_mode_setting);
  }
}
