/*
 * Gives one preset row's picture, name, rename icon and delete label as final fields, and keeps
 * the row's preset model and the list adapter as layout variables. The generated subclass
 * implements both setters, storing into mModel and mAdapter. The getters read those fields back
 * and return null until they are set.
 */
package com.torrelia.care.viewer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for preset_edit_item_layout: one preset with its picture, name, rename and delete buttons.
 */
public abstract class PresetEditItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView presetImage;

  @NonNull
  public final android.widget.TextView presetName;

  @NonNull
  public final android.widget.ImageView editPresetIv;

  @NonNull
  public final android.widget.TextView deletePreset;
  @Nullable
  protected com.torrelia.care.viewer.preset.model.PresetModel mModel;

  /**
   * Held so that each row reports its clicks to the adapter together with its own model.
   */
  @Nullable
  protected com.torrelia.care.viewer.preset.adapter.PresetEditListAdapter mAdapter;

  protected PresetEditItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView presetImage, android.widget.TextView presetName, android.widget.ImageView editPresetIv, android.widget.TextView deletePreset) {
    super(_bindingComponent, _root, _localFieldCount);
    this.presetImage = presetImage;
    this.presetName = presetName;
    this.editPresetIv = editPresetIv;
    this.deletePreset = deletePreset;
  }

  public abstract void setModel(@Nullable com.torrelia.care.viewer.preset.model.PresetModel model);

  @Nullable
  public com.torrelia.care.viewer.preset.model.PresetModel getModel() {
    return mModel;
  }

  public abstract void setAdapter(@Nullable com.torrelia.care.viewer.preset.adapter.PresetEditListAdapter adapter);

  @Nullable
  public com.torrelia.care.viewer.preset.adapter.PresetEditListAdapter getAdapter() {
    return mAdapter;
  }
}
