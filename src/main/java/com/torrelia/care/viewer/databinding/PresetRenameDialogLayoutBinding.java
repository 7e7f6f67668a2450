/*
 * Holds the four views of the rename dialog in final fields that the constructor sets once; the
 * layout binds no variables, so the class has no setters or getters.
 */
package com.torrelia.care.viewer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for preset_rename_dialog_layout: the rename dialog: the name field, clear, cancel and confirm.
 */
public abstract class PresetRenameDialogLayoutBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.EditText nameInput;

  /**
   * Filled from the view with id clear_name, which the subclass maps to this field's slot.
   */
  @NonNull
  public final android.widget.ImageView clearButton;

  @NonNull
  public final android.widget.TextView cancelButton;

  @NonNull
  public final android.widget.TextView confirmButton;

  protected PresetRenameDialogLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.EditText nameInput, android.widget.ImageView clearButton, android.widget.TextView cancelButton, android.widget.TextView confirmButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameInput = nameInput;
    this.clearButton = clearButton;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
  }

}
