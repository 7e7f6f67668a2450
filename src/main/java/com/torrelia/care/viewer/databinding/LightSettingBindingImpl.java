/*
 * Finds the fourteen views of the light-setting sheet once through an id-to-slot table, passes
 * them to the base constructor, and keeps a dirty flag that reports whether a pass is pending.
 * There are no variables, so setVariable rejects every id, and executeBindings only resets the
 * flag.
 */
package com.torrelia.care.viewer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrelia.care.viewer.R;

/**
 * Binding with no layout expressions: executeBindings only clears the dirty flags, so this class
 * never writes to the views.
 */
public class LightSettingBindingImpl extends LightSettingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are no included layouts, so no child bindings are created.
        sIncludes = null;
        // Slot 0 is the root; every view with an id has its own slot.
        sViewsWithIds = new SparseIntArray();
        // Each slot number is the index the private constructor reads for that view. A changed
        // number needs the matching cast changed as well.
        sViewsWithIds.put(R.id.light_auto, 1);
        sViewsWithIds.put(R.id.light_auto_iv, 2);
        sViewsWithIds.put(R.id.light_ir, 3);
        sViewsWithIds.put(R.id.light_ir_iv, 4);
        sViewsWithIds.put(R.id.light_open_1, 5);
        sViewsWithIds.put(R.id.light_open_1_iv, 6);
        sViewsWithIds.put(R.id.light_open_3, 7);
        sViewsWithIds.put(R.id.light_open_3_iv, 8);
        sViewsWithIds.put(R.id.light_open_6, 9);
        sViewsWithIds.put(R.id.light_open_6_iv, 10);
        sViewsWithIds.put(R.id.light_open_10, 11);
        sViewsWithIds.put(R.id.light_open_10_iv, 12);
        sViewsWithIds.put(R.id.light_cancel_btn, 13);
    }

    /**
     * All bits set at first; invalidateAll in the constructor sets it to 0x1, and executeBindings
     * sets it to 0.
     */
    private long mDirtyFlags = -1L;

    public LightSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 slots: the root at 0 plus the 13 ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private LightSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The first argument, lightAuto, is slot 1, and the last, lightSetting, is slot 0, the
        // root.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[1]
                , (ImageView) bindings[2]
                , (Button) bindings[13]
                , (LinearLayout) bindings[3]
                , (ImageView) bindings[4]
                , (LinearLayout) bindings[5]
                , (LinearLayout) bindings[11]
                , (ImageView) bindings[12]
                , (ImageView) bindings[6]
                , (LinearLayout) bindings[7]
                , (ImageView) bindings[8]
                , (LinearLayout) bindings[9]
                , (ImageView) bindings[10]
                , (LinearLayout) bindings[0]
        );
        // Clears the root's plain tag before setRootTag records this binding on the root, so
        // DataBindingUtil.getBinding on the root returns it.
        this.lightSetting.setTag(null);
        setRootTag(root);
        // Marks the binding dirty last, once all fields are set, so one pass is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Guarded by the same lock used by the reads in hasPendingBindings and the reset in
            // executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so every id, known or not, returns false and nothing
        // is stored.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are watched, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resetting the flag is the entire pass; no view is touched.
            mDirtyFlags = 0;
        }
    }
}
