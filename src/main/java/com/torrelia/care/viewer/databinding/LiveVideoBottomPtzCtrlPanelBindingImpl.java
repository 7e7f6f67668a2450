/*
 * Finds the nine views of the PTZ panel once through an id-to-slot table and passes them to the
 * base constructor, then keeps a dirty flag for pending passes. setVariable accepts the PTZ status
 * by id and stores it without requesting a rebind. executeBindings only resets the flag, so the
 * variable never reaches a view.
 */
package com.torrelia.care.viewer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import android.widget.ImageButton;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import com.torrelia.care.view.RockerView;
import com.torrelia.care.viewer.main.PtzStatus;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrelia.care.viewer.R;

/**
 * Binding with no layout expressions: executeBindings only clears the dirty flags, so this class
 * never writes to the views (the variables are only stored).
 */
public class LiveVideoBottomPtzCtrlPanelBindingImpl extends LiveVideoBottomPtzCtrlPanelBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are no included layouts, so no child bindings are created.
        sIncludes = null;
        // Slot 0 is the root; every view with an id has its own slot.
        sViewsWithIds = new SparseIntArray();
        // These slot numbers are the indices the private constructor casts. A change here needs
        // the same change there, or a wrong view or a ClassCastException follows.
        sViewsWithIds.put(R.id.rocker_view, 1);
        sViewsWithIds.put(R.id.control_up_pressed_iv, 2);
        sViewsWithIds.put(R.id.control_down_pressed_iv, 3);
        sViewsWithIds.put(R.id.control_left_pressed_iv, 4);
        sViewsWithIds.put(R.id.control_right_pressed_iv, 5);
        sViewsWithIds.put(R.id.fish_zoom_layout, 6);
        sViewsWithIds.put(R.id.direction_up_imgBtn, 7);
        sViewsWithIds.put(R.id.direction_down_imgBtn, 8);
    }

    /**
     * All bits set at first; invalidateAll narrows it to 0x1, and executeBindings sets it to 0.
     */
    private long mDirtyFlags = -1L;

    public LiveVideoBottomPtzCtrlPanelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: the root at 0 plus the 8 ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private LiveVideoBottomPtzCtrlPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The first argument, controlDownPressedIv, is slot 3 from R.id.control_down_pressed_iv,
        // and ptzLayout is slot 0, the root.
        super(bindingComponent, root, 0
                , (ImageView) bindings[3]
                , (ImageView) bindings[4]
                , (ImageView) bindings[5]
                , (ImageView) bindings[2]
                , (ImageButton) bindings[8]
                , (ImageButton) bindings[7]
                , (Group) bindings[6]
                , (ConstraintLayout) bindings[0]
                , (RockerView) bindings[1]
        );
        // Clears the root's plain tag before setRootTag records this binding on the root for
        // DataBindingUtil.getBinding.
        this.ptzLayout.setTag(null);
        setRootTag(root);
        // Called last so that the scheduled pass sees every field assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Guarded by the same lock as the read in hasPendingBindings and the reset in
            // executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until executeBindings clears the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 70 is accepted; a non-PtzStatus object throws ClassCastException at the cast,
        // and any other id returns false.
        if (70 == variableId) {
            setPtzStatus((PtzStatus) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPtzStatus(@Nullable PtzStatus ptzStatus) {
        // Only stores the value; there is no notification and no rebind, so the panel's views stay
        // as they are.
        this.ptzStatus = ptzStatus;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so this never marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resetting the flag is the whole pass; no view is written.
            mDirtyFlags = 0;
        }
    }
}
