/*
 * Gives the preset settings sheet's three text rows as final fields and keeps the fragment that
 * handles their clicks as the one layout variable. The generated subclass implements
 * setClickHandler and stores the fragment in mClickHandler. getClickHandler reads it back and
 * returns null until it is set.
 */
package com.torrelia.care.viewer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for preset_edit_dialog_layout: the preset settings sheet: edit presets, correct the position, cancel.
 */
public abstract class PresetEditDialogLayoutBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView editPresetView;

  @NonNull
  public final android.widget.TextView directionRecoveryView;

  @NonNull
  public final android.widget.TextView cancel;
  /**
   * The click handler is read when a click happens, so replacing it redirects later clicks without
   * a rebind.
   */
  @Nullable
  protected com.torrelia.care.viewer.preset.PresetFragment mClickHandler;

  protected PresetEditDialogLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView editPresetView, android.widget.TextView directionRecoveryView, android.widget.TextView cancel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editPresetView = editPresetView;
    this.directionRecoveryView = directionRecoveryView;
    this.cancel = cancel;
  }

  public abstract void setClickHandler(@Nullable com.torrelia.care.viewer.preset.PresetFragment clickHandler);

  @Nullable
  public com.torrelia.care.viewer.preset.PresetFragment getClickHandler() {
    return mClickHandler;
  }
}
