/*
 * Holds the preset tab's correction and edit rows as final fields: a root ConstraintLayout, two
 * icons, two labels and two plain views. It also keeps a fragment variable and a view-model
 * variable for the layout to read. Both variables are assigned through abstract setters that the
 * generated subclass implements.
 */
package com.torrelia.care.viewer.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.torrelia.care.viewer.preset.PresetFragment;
import com.torrelia.care.viewer.preset.viewmodle.PresetPositionViewModle;

/**
 * Binding for no_cruise_support_layout: the position-correction and edit-presets rows of the
 * preset tab, clickable while the view model's operation state allows it.
 */
public abstract class NoCruiseSupportLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView directionRecoveryIv;

  /**
   * position1View and edit1View are typed as plain View, so only View methods apply without a
   * cast.
   */
  @NonNull
  public final View position1View;

  @NonNull
  public final ImageView editPresetIv;

  @NonNull
  public final View edit1View;

  @NonNull
  public final TextView positionCorrectionTv;

  @NonNull
  public final TextView presetEditTv;

  @Nullable
  protected PresetFragment mPresetFragment;

  @Nullable
  protected PresetPositionViewModle mViewModel;

  /**
   * Views are taken in the order root, direction icon, position view, edit icon, edit view, then
   * the two labels. Swapping two that share a type still compiles but binds the wrong view.
   */
  protected NoCruiseSupportLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, ImageView directionRecoveryIv, View position1View,
      ImageView editPresetIv, View edit1View, TextView positionCorrectionTv, TextView presetEditTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.directionRecoveryIv = directionRecoveryIv;
    this.position1View = position1View;
    this.editPresetIv = editPresetIv;
    this.edit1View = edit1View;
    this.positionCorrectionTv = positionCorrectionTv;
    this.presetEditTv = presetEditTv;
  }

  public abstract void setPresetFragment(@Nullable PresetFragment presetFragment);

  public abstract void setViewModel(@Nullable PresetPositionViewModle viewModel);
}
