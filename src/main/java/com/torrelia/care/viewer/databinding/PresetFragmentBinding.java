/*
 * Declares the typed view handles and the two bound variables of the preset tab layout, leaving
 * the storing of variables to a subclass. The constructor receives views the subclass has already
 * found and keeps them in final fields, so they stay fixed for the life of the binding. The view
 * model and click handler sit in protected fields that the abstract setters fill and the getters
 * read back; both are null until set.
 */
package com.torrelia.care.viewer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for preset_fragment: the preset tab: presets, cruises and the owner rows.
 */
public abstract class PresetFragmentBinding extends ViewDataBinding {
  @NonNull
  public final android.view.View presetListLayout;

  @NonNull
  public final android.view.View emptyPresetLayout;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView presetRecyclerView;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView cruisingTaskRecyclerView;

  @NonNull
  public final android.view.View ownerSettingLayout;

  @NonNull
  public final android.widget.ImageView resetSettingIcon;
  /**
   * Unlike the fields above, this is the binding of an included layout, not a view; the subclass
   * feeds it this binding's view model and click handler on each rebind.
   */
  @NonNull
  public final NoCruiseSupportLayoutBinding ownerSettingInclude;
  @Nullable
  protected com.torrelia.care.viewer.preset.viewmodle.PresetPositionViewModle mViewModel;

  @Nullable
  protected com.torrelia.care.viewer.preset.PresetFragment mClickHandler;

  /**
   * _localFieldCount goes straight to the base class; the subclass shown passes 0, and its
   * onFieldChange always returns false.
   */
  protected PresetFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, android.view.View presetListLayout, android.view.View emptyPresetLayout, androidx.recyclerview.widget.RecyclerView presetRecyclerView, androidx.recyclerview.widget.RecyclerView cruisingTaskRecyclerView, android.view.View ownerSettingLayout, android.widget.ImageView resetSettingIcon, NoCruiseSupportLayoutBinding ownerSettingInclude) {
    super(_bindingComponent, _root, _localFieldCount);
    this.presetListLayout = presetListLayout;
    this.emptyPresetLayout = emptyPresetLayout;
    this.presetRecyclerView = presetRecyclerView;
    this.cruisingTaskRecyclerView = cruisingTaskRecyclerView;
    this.ownerSettingLayout = ownerSettingLayout;
    this.resetSettingIcon = resetSettingIcon;
    this.ownerSettingInclude = ownerSettingInclude;
  }

  /**
   * An implementation must store the value in mViewModel and schedule a rebind, because the getter
   * below only reads that field.
   */
  public abstract void setViewModel(@Nullable com.torrelia.care.viewer.preset.viewmodle.PresetPositionViewModle viewModel);

  @Nullable
  public com.torrelia.care.viewer.preset.viewmodle.PresetPositionViewModle getViewModel() {
    return mViewModel;
  }

  /**
   * As with setViewModel, the value must land in mClickHandler, since getClickHandler returns that
   * field unchanged.
   */
  public abstract void setClickHandler(@Nullable com.torrelia.care.viewer.preset.PresetFragment clickHandler);

  @Nullable
  public com.torrelia.care.viewer.preset.PresetFragment getClickHandler() {
    return mClickHandler;
  }
}
