/*
 * Declares view handles for other_device_config_main and static factories that inflate that layout
 * or bind a view already inflated from it. The layout has no binding variables, so this class only
 * provides view lookups. A concrete subclass finds the views and passes them to the constructor,
 * which stores them in final fields. Each factory passes R.layout.other_device_config_main to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind, using the default component when none
 * is given.
 */
package com.torrelia.care.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrelia.care.viewer.R;

public abstract class OtherDeviceConfigMainBinding extends ViewDataBinding {
  /**
   * Each handle is final and set once in the constructor; this binding holds no variables and
   * writes no values into these views.
   */
  @NonNull
  public final ImageView arrowIv;

  @NonNull
  public final SwitchCompat audioSwitch;

  @NonNull
  public final RelativeLayout devicePositionRl;

  @NonNull
  public final ImageView devicePositionSelectBg;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View devicePositionSelectLayout;

  @NonNull
  public final TextView devicePositionTv;

  @NonNull
  public final SwitchCompat deviceSwitch;

  @NonNull
  public final RelativeLayout deviceSwitchLayout;

  @NonNull
  public final AppCompatImageView infraredLightModeArrow;

  @NonNull
  public final RelativeLayout infraredLightModeLayout;

  @NonNull
  public final AppCompatTextView infraredLightStatus;

  /**
   * Also typed as plain View, like devicePositionSelectLayout.
   */
  @NonNull
  public final View line5;

  @NonNull
  public final ImageView multiLightIv;

  @NonNull
  public final RelativeLayout multiLightRl;

  @NonNull
  public final TextView multiLightTv;

  @NonNull
  public final RelativeLayout operatingLightLayout;

  @NonNull
  public final SwitchCompat operatingLightSwitch;

  @NonNull
  public final TextView soundAcquisitionTv;

  @NonNull
  public final RelativeLayout voiceRl;

  /**
   * _localFieldCount is the number of observable slots; the subclass passes 0 because nothing in
   * this layout is watched.
   */
  protected OtherDeviceConfigMainBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView arrowIv, SwitchCompat audioSwitch,
      RelativeLayout devicePositionRl, ImageView devicePositionSelectBg,
      View devicePositionSelectLayout, TextView devicePositionTv, SwitchCompat deviceSwitch,
      RelativeLayout deviceSwitchLayout, AppCompatImageView infraredLightModeArrow,
      RelativeLayout infraredLightModeLayout, AppCompatTextView infraredLightStatus, View line5,
      ImageView multiLightIv, RelativeLayout multiLightRl, TextView multiLightTv,
      RelativeLayout operatingLightLayout, SwitchCompat operatingLightSwitch,
      TextView soundAcquisitionTv, RelativeLayout voiceRl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrowIv = arrowIv;
    this.audioSwitch = audioSwitch;
    this.devicePositionRl = devicePositionRl;
    this.devicePositionSelectBg = devicePositionSelectBg;
    this.devicePositionSelectLayout = devicePositionSelectLayout;
    this.devicePositionTv = devicePositionTv;
    this.deviceSwitch = deviceSwitch;
    this.deviceSwitchLayout = deviceSwitchLayout;
    this.infraredLightModeArrow = infraredLightModeArrow;
    this.infraredLightModeLayout = infraredLightModeLayout;
    this.infraredLightStatus = infraredLightStatus;
    this.line5 = line5;
    this.multiLightIv = multiLightIv;
    this.multiLightRl = multiLightRl;
    this.multiLightTv = multiLightTv;
    this.operatingLightLayout = operatingLightLayout;
    this.operatingLightSwitch = operatingLightSwitch;
    this.soundAcquisitionTv = soundAcquisitionTv;
    this.voiceRl = voiceRl;
  }

  /**
   * Creates a new view tree with no parent and does not attach it anywhere.
   */
  @NonNull
  public static OtherDeviceConfigMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * component supplies binding adapters and may be null; null parent and false mean the tree is
   * left unattached.
   */
  @Deprecated
  @NonNull
  public static OtherDeviceConfigMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (OtherDeviceConfigMainBinding)ViewDataBinding.inflateInternal(inflater, R.layout.other_device_config_main, null, false, component);
  }

  /**
   * With attachToRoot false, root only supplies layout parameters; with true, the new tree is also
   * added to root.
   */
  @NonNull
  public static OtherDeviceConfigMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static OtherDeviceConfigMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (OtherDeviceConfigMainBinding)ViewDataBinding.inflateInternal(inflater, R.layout.other_device_config_main, root, attachToRoot, component);
  }

  /**
   * Binds a view that is already inflated from other_device_config_main instead of inflating a new
   * one.
   */
  public static OtherDeviceConfigMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OtherDeviceConfigMainBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (OtherDeviceConfigMainBinding)ViewDataBinding.bind(component, view, R.layout.other_device_config_main);
  }
}
