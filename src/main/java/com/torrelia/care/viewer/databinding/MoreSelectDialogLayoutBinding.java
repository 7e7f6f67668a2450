/*
 * Holds the cruise options sheet's three option rows, cancel row and three divider views as final
 * fields, together with two layout variables: the cruise being acted on and the fragment that
 * handles it. The generated subclass implements the setters that store those variables.
 */
package com.torrelia.care.viewer.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.torrelia.care.viewer.preset.PresetFragment;
import com.torrelia.care.viewer.preset.model.IntelligentCruiseModel;

/**
 * Binding for more_select_dialog_layout: a cruise's options (turn it on or off, edit it, run it
 * now) and cancel, each handed to the preset fragment with the cruise.
 */
public abstract class MoreSelectDialogLayoutBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView firstOptionTv;

  @NonNull
  public final TextView cancelTv;

  @NonNull
  public final AppCompatTextView thirdOptionTv;

  @NonNull
  public final AppCompatTextView secondOptionTv;

  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final View line3;

  @Nullable
  protected IntelligentCruiseModel mModel;

  @Nullable
  protected PresetFragment mPresetFragment;

  /**
   * The option views are taken in the order first, cancel, third, second, not by their numbering.
   * A caller must pass its slots in exactly this sequence.
   */
  protected MoreSelectDialogLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView firstOptionTv, TextView cancelTv, AppCompatTextView thirdOptionTv,
      AppCompatTextView secondOptionTv, View line1, View line2, View line3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstOptionTv = firstOptionTv;
    this.cancelTv = cancelTv;
    this.thirdOptionTv = thirdOptionTv;
    this.secondOptionTv = secondOptionTv;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
  }

  public abstract void setModel(@Nullable IntelligentCruiseModel model);

  public abstract void setPresetFragment(@Nullable PresetFragment presetFragment);
}
