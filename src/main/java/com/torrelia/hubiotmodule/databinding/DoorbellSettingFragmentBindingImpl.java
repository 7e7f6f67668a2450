/*
 * Binding implementation that maps the six views to slots 1 to 6 and tracks two bits: 0x1 when the
 * click listener changed and 0x2 for a full invalidate. setClickListener stores the listener, sets
 * 0x1 under the lock and asks for a rebind; executeBindings takes and clears the mask and, if 0x1
 * was set, puts the same listener on the four rows.
 */
package com.torrelia.hubiotmodule.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrelia.hubiotmodule.BR;
import com.torrelia.hubiotmodule.R;

public class DoorbellSettingFragmentBindingImpl extends DoorbellSettingFragmentBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.doorbell_sound_layout, 1);
    sViewsWithIds.put(R.id.doorbell_volume_layout, 2);
    sViewsWithIds.put(R.id.infrared_light_mode_layout, 3);
    sViewsWithIds.put(R.id.ir_mode_text, 4);
    sViewsWithIds.put(R.id.wdr_layout, 5);
    // Slots 1 to 6 follow this order and the constructor casts them in the same order; mapBindings
    // is asked for 7 with the root at 0.
    sViewsWithIds.put(R.id.wdr_switch, 6);
  }

  /**
   * All bits set until the constructor's invalidateAll leaves only 0x2.
   */
  private long mDirtyFlags = -1L;

  public DoorbellSettingFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private DoorbellSettingFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        , (androidx.appcompat.widget.SwitchCompat) bindings[6]
        );
    ((View) bindings[0]).setTag(null);
    // Tags the root with this binding so later lookups on the view return it.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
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
    // BR.clickListener is 31: setVariable(31, listener) stores it and returns true, while
    // BR.activity (2) returns false here.
    if (BR.clickListener == variableId) {
      setClickListener((android.view.View.OnClickListener) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setClickListener(@Nullable android.view.View.OnClickListener clickListener) {
    this.mClickListener = clickListener;
    synchronized(this) {
      // Same lock as executeBindings, so a listener set during a pass is picked up by the next
      // one.
      mDirtyFlags |= 0x1L;
    }
    // Tells observers of this binding about the change before the views are updated on the rebind.
    notifyPropertyChanged(BR.clickListener);
    super.requestRebind();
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
      // Snapshot and clear in one step; bits set later schedule another pass.
      mDirtyFlags = 0;
    }
    // Only bit 0x1 moves the listener; after invalidateAll alone (0x2) the rows keep whatever
    // listener they had.
    if ((dirtyFlags & 0x1L) != 0) {
      // One listener serves all four rows, so it receives the clicked row and can tell them apart
      // by its id; irModeText and wdrSwitch get none.
      this.infraredLightModeLayout.setOnClickListener(mClickListener);
      this.doorbellSoundLayout.setOnClickListener(mClickListener);
      this.doorbellVolumeLayout.setOnClickListener(mClickListener);
      this.wdrLayout.setOnClickListener(mClickListener);
    }
  }
}
