/*
 * Declares the views and variables of the running-cruise sheet and leaves to a concrete subclass,
 * through the two abstract setters, how the variables reach the views.
 */
package com.torrelia.care.viewer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for in_cruise_dilog_layout: the running-cruise sheet with its stop button.
 */
public abstract class InCruiseDilogLayoutBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView cruiseName;

  @NonNull
  public final android.widget.ImageView stopInCruiseIv;
  @Nullable
  protected com.torrelia.care.viewer.preset.model.IntelligentCruiseModel mModel;

  @Nullable
  protected com.torrelia.care.viewer.preset.PresetFragment mClickHandler;

  /**
   * The two views arrive already found; this class does not look them up.
   */
  protected InCruiseDilogLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView cruiseName, android.widget.ImageView stopInCruiseIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cruiseName = cruiseName;
    this.stopInCruiseIv = stopInCruiseIv;
  }

  /**
   * The implementation stores the model, marks it dirty and schedules a rebind. getModel simply
   * returns the last stored value, which may be null.
   */
  public abstract void setModel(@Nullable com.torrelia.care.viewer.preset.model.IntelligentCruiseModel model);

  @Nullable
  public com.torrelia.care.viewer.preset.model.IntelligentCruiseModel getModel() {
    return mModel;
  }

  public abstract void setClickHandler(@Nullable com.torrelia.care.viewer.preset.PresetFragment clickHandler);

  @Nullable
  public com.torrelia.care.viewer.preset.PresetFragment getClickHandler() {
    return mClickHandler;
  }
}
