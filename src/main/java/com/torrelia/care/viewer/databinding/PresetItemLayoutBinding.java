/*
 * Declares the view handles and four bound variables for one preset row: the row's model, its list
 * position, the adapter that receives clicks and the shared view model. The constructor sets the
 * views once in final fields. The variables sit in protected fields that the abstract setters
 * write and plain getters read, and all four are null until set.
 */
package com.torrelia.care.viewer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for preset_item_layout: a preset thumbnail with its name, its border and the moving indicator.
 */
public abstract class PresetItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final android.view.View presetBorder;

  @NonNull
  public final android.widget.ImageView presetImge;

  @NonNull
  public final android.widget.TextView presetName;

  @NonNull
  public final android.view.View performingIndicator;
  @Nullable
  protected com.torrelia.care.viewer.preset.model.PresetModel mModel;

  /**
   * Boxed so that it can be null; the subclass's click path reads a null position as 0.
   */
  @Nullable
  protected Integer mPosition;

  @Nullable
  protected com.torrelia.care.viewer.preset.adapter.PresetAdapter mAdapter;

  @Nullable
  protected com.torrelia.care.viewer.preset.viewmodle.PresetPositionViewModle mViewModel;

  protected PresetItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, android.view.View presetBorder, android.widget.ImageView presetImge, android.widget.TextView presetName, android.view.View performingIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.presetBorder = presetBorder;
    this.presetImge = presetImge;
    this.presetName = presetName;
    this.performingIndicator = performingIndicator;
  }

  public abstract void setModel(@Nullable com.torrelia.care.viewer.preset.model.PresetModel model);

  @Nullable
  public com.torrelia.care.viewer.preset.model.PresetModel getModel() {
    return mModel;
  }

  /**
   * Like the other setters, an implementation must store into the matching protected field, since
   * the getter reads only that field.
   */
  public abstract void setPosition(@Nullable Integer position);

  @Nullable
  public Integer getPosition() {
    return mPosition;
  }

  /**
   * The adapter is where the subclass sends row clicks; without it, clicks on the row are ignored.
   */
  public abstract void setAdapter(@Nullable com.torrelia.care.viewer.preset.adapter.PresetAdapter adapter);

  @Nullable
  public com.torrelia.care.viewer.preset.adapter.PresetAdapter getAdapter() {
    return mAdapter;
  }

  public abstract void setViewModel(@Nullable com.torrelia.care.viewer.preset.viewmodle.PresetPositionViewModle viewModel);

  @Nullable
  public com.torrelia.care.viewer.preset.viewmodle.PresetPositionViewModle getViewModel() {
    return mViewModel;
  }
}
