/*
 * Abstract data binding for a layout that includes two child layouts, one of other-device rows and
 * one of doorbell rows. It has no variables and only holds the two child bindings, which the
 * subclass creates and registers.
 */
package com.torrelia.care.viewer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for device_config_main: the sound and image settings: the camera rows or the doorbell rows.
 */
public abstract class DeviceConfigMainBinding extends ViewDataBinding {
  @NonNull
  public final OtherDeviceConfigMainBinding otherDeviceConfig;

  @NonNull
  public final DoorbellDeviceConfigMainBinding doorbellDeviceConfig;

  /**
   * Both children are stored exactly as the subclass passes them.
   */
  protected DeviceConfigMainBinding(Object _bindingComponent, View _root, int _localFieldCount, OtherDeviceConfigMainBinding otherDeviceConfig, DoorbellDeviceConfigMainBinding doorbellDeviceConfig) {
    super(_bindingComponent, _root, _localFieldCount);

    this.otherDeviceConfig = otherDeviceConfig;
    this.doorbellDeviceConfig = doorbellDeviceConfig;
  }

}
