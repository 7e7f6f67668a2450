/*
 * Binding implementation with nothing to bind: it maps the three radio buttons to slots 1 to 3 and
 * keeps only the full-invalidate bit 0x1. setVariable refuses every id and executeBindings only
 * takes and clears the mask, so a rebind changes no view.
 */
package com.torrelia.hubiotmodule.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrelia.hubiotmodule.BR;
import com.torrelia.hubiotmodule.R;

public class ActivityInfraredModeSettingBindingImpl extends ActivityInfraredModeSettingBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.auto_mode_rb, 1);
    sViewsWithIds.put(R.id.close_mode_rb, 2);
    // mapBindings is asked for 4 slots below: the root at 0 and these three buttons.
    sViewsWithIds.put(R.id.open_mode_rb, 3);
  }

  /**
   * All bits set until the constructor's invalidateAll sets the mask to 0x1.
   */
  private long mDirtyFlags = -1L;

  public ActivityInfraredModeSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ActivityInfraredModeSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.RadioButton) bindings[1]
        , (android.widget.RadioButton) bindings[2]
        , (android.widget.RadioButton) bindings[3]
        );
    ((View) bindings[0]).setTag(null);
    // Tags the root with this binding so later lookups on the view find it.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variables are declared, so every id, BR.activity included, returns false.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldCount is 0, so no observable is registered and no field change is ever reported.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Clearing the mask is the whole pass; hasPendingBindings returns false afterward.
      mDirtyFlags = 0;
    }
  }
}
