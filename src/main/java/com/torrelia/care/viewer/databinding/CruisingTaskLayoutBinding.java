/*
 * Abstract data binding for a layout with one image view and two bindable variables, a cruise
 * model and a task view model. It holds the view that the generated subclass finds and keeps the
 * variables in protected fields that the getters return. The subclass implements each setter,
 * marks a dirty bit and requests a rebind.
 */
package com.torrelia.care.viewer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for cruising_task_layout: one task icon of a cruise card.
 */
public abstract class CruisingTaskLayoutBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView cruiseTaskIcon;
  @Nullable
  protected com.torrelia.care.viewer.preset.model.IntelligentCruiseModel mModel;

  @Nullable
  protected com.torrelia.care.viewer.preset.viewmodle.CruisingTaskViewModel mViewModel;

  protected CruisingTaskLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView cruiseTaskIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cruiseTaskIcon = cruiseTaskIcon;
  }

  public abstract void setModel(@Nullable com.torrelia.care.viewer.preset.model.IntelligentCruiseModel model);

  /**
   * Returns the model stored by the last setModel call, or null before any call.
   */
  @Nullable
  public com.torrelia.care.viewer.preset.model.IntelligentCruiseModel getModel() {
    return mModel;
  }

  public abstract void setViewModel(@Nullable com.torrelia.care.viewer.preset.viewmodle.CruisingTaskViewModel viewModel);

  @Nullable
  public com.torrelia.care.viewer.preset.viewmodle.CruisingTaskViewModel getViewModel() {
    return mViewModel;
  }
}
