/*
 * Abstract binding for the doorbell settings layout: it exposes the infrared mode, WDR, chime and
 * volume rows, the infrared mode text and the WDR switch as final fields, and holds one bindable
 * OnClickListener. The subclass puts that listener on the rows once setClickListener is called,
 * and the static inflate and bind methods create the binding or attach it to an inflated view.
 */
package com.torrelia.hubiotmodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torrelia.hubiotmodule.R;

/**
 * Binding of doorbell_setting_fragment.xml: the doorbell's night-vision, WDR, chime and volume rows; the rows
 * report taps to the clickListener variable.
 */
public abstract class DoorbellSettingFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout doorbellSoundLayout;

  @NonNull
  public final LinearLayout doorbellVolumeLayout;

  @NonNull
  public final LinearLayout infraredLightModeLayout;

  /**
   * Text in the infrared row; the binding only holds it and sets nothing on it.
   */
  @NonNull
  public final TextView irModeText;

  @NonNull
  public final LinearLayout wdrLayout;

  /**
   * The switch gets no click listener from the binding; taps on wdrLayout go to the clickListener
   * variable.
   */
  @NonNull
  public final SwitchCompat wdrSwitch;

  /**
   * Null until setClickListener runs; changes are reported under BR.clickListener, id 31.
   */
  @Bindable
  protected OnClickListener mClickListener;

  protected DoorbellSettingFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout doorbellSoundLayout, LinearLayout doorbellVolumeLayout, LinearLayout infraredLightModeLayout, TextView irModeText, LinearLayout wdrLayout, SwitchCompat wdrSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.doorbellSoundLayout = doorbellSoundLayout;
    this.doorbellVolumeLayout = doorbellVolumeLayout;
    this.infraredLightModeLayout = infraredLightModeLayout;
    this.irModeText = irModeText;
    this.wdrLayout = wdrLayout;
    this.wdrSwitch = wdrSwitch;
  }

  public abstract void setClickListener(@Nullable OnClickListener clickListener);

  @Nullable
  public OnClickListener getClickListener() {
    return mClickListener;
  }

  @NonNull
  public static DoorbellSettingFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot false, root only lends layout parameters and the inflated view stays
    // detached.
    return ViewDataBinding.<DoorbellSettingFragmentBinding>inflateInternal(inflater, R.layout.doorbell_setting_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DoorbellSettingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DoorbellSettingFragmentBinding bind(@NonNull View view) {
    return (DoorbellSettingFragmentBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.doorbell_setting_fragment);
  }
}
