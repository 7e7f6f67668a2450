/*
 * Gives a cruise card's views to callers as typed fields and holds the card's two variables: the
 * IntelligentCruiseModel it shows and the CruisingTaskViewModel that handles its taps. The
 * constructor fixes the fields. The variables change only through setModel and setViewModel, which
 * CruisingTaskItemLayoutBindingImpl implements.
 */
package com.torrelia.care.viewer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for cruising_task_item_layout: a cruise card: its tasks, their count, its switch and the more button.
 */
public abstract class CruisingTaskItemLayoutBinding extends ViewDataBinding {
  /**
   * The view with id cruising_item_view; a tap on it goes to the view model.
   */
  @NonNull
  public final android.view.View cruiseItemRoot;

  @NonNull
  public final com.torrelia.care.viewer.preset.CruisingTaskScrollingView cruiseActionView;

  @NonNull
  public final android.widget.TextView cruiseCountText;

  @NonNull
  public final com.torrelia.framwork.view.SwitchButton cruisingTaskSwitch;

  /**
   * Taken from the view with id more_select; taps on it also go to the view model.
   */
  @NonNull
  public final android.widget.ImageView statusIcon;
  /**
   * A tap reaches the view model only when both variables are non-null.
   */
  @Nullable
  protected com.torrelia.care.viewer.preset.model.IntelligentCruiseModel mModel;

  @Nullable
  protected com.torrelia.care.viewer.preset.viewmodle.CruisingTaskViewModel mViewModel;

  protected CruisingTaskItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, android.view.View cruiseItemRoot, com.torrelia.care.viewer.preset.CruisingTaskScrollingView cruiseActionView, android.widget.TextView cruiseCountText, com.torrelia.framwork.view.SwitchButton cruisingTaskSwitch, android.widget.ImageView statusIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cruiseItemRoot = cruiseItemRoot;
    this.cruiseActionView = cruiseActionView;
    this.cruiseCountText = cruiseCountText;
    this.cruisingTaskSwitch = cruisingTaskSwitch;
    this.statusIcon = statusIcon;
  }

  public abstract void setModel(@Nullable com.torrelia.care.viewer.preset.model.IntelligentCruiseModel model);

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
