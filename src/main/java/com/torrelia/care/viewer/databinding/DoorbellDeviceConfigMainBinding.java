/*
 * Abstract data binding for a doorbell settings layout with no variables. It exposes the infrared
 * mode row with its status text and the status lamp row with its switch, all found by the
 * generated subclass.
 */
package com.torrelia.care.viewer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for doorbell_device_config_main: a picture doorbell's rows: infrared mode and status lamp.
 */
public abstract class DoorbellDeviceConfigMainBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.RelativeLayout doorbellInfraredLightModeLayout;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView infraredLightStatus;

  @NonNull
  public final android.widget.RelativeLayout statusLampLayout;

  @NonNull
  public final androidx.appcompat.widget.SwitchCompat statusLampSwitch;

  /**
   * Each argument is stored as given; the subclass casts these from slots 1 to 4 of its bindings
   * array.
   */
  protected DoorbellDeviceConfigMainBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.RelativeLayout doorbellInfraredLightModeLayout, androidx.appcompat.widget.AppCompatTextView infraredLightStatus, android.widget.RelativeLayout statusLampLayout, androidx.appcompat.widget.SwitchCompat statusLampSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.doorbellInfraredLightModeLayout = doorbellInfraredLightModeLayout;
    this.infraredLightStatus = infraredLightStatus;
    this.statusLampLayout = statusLampLayout;
    this.statusLampSwitch = statusLampSwitch;
  }

}
