/*
 * Binding implementation for a layout whose only mapped view is the root: mapBindings fills one
 * slot, no variables or observables exist, and the dirty mask holds just the full-invalidate bit
 * 0x1. A rebind pass only clears that bit.
 */
package com.torrelia.hubiotmodule.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrelia.hubiotmodule.BR;
import com.torrelia.hubiotmodule.R;

public class DeviceListItemLayoutBindingImpl extends DeviceListItemLayoutBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Left empty, as no child view is kept by the binding.
    sViewsWithIds = new android.util.SparseIntArray();
  }

  /**
   * All bits set until the constructor's invalidateAll sets the mask to 0x1.
   */
  private long mDirtyFlags = -1L;

  public DeviceListItemLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  private DeviceListItemLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        );
    ((View) bindings[0]).setTag(null);
    // Tags the root with this binding, right after its layout tag was cleared, so later lookups on
    // the view return it.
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
    // No variables are declared, so every id returns false.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Clearing the mask is the whole pass.
      mDirtyFlags = 0;
    }
  }
}
