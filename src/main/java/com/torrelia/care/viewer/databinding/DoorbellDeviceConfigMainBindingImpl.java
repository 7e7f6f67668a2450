/*
 * Generated data binding for the doorbell settings layout: the constructor maps four views by id
 * into slots 1 to 4 and schedules a first pass. With no variables or observed fields, its one
 * dirty bit, 0x1, only marks a full invalidation, and executeBindings merely clears it. It is also
 * bound as an included child of the device settings parent binding, which invalidates it and runs
 * its passes.
 */
package com.torrelia.care.viewer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrelia.care.viewer.R;

/**
 * doorbell_device_config_main with its views found by id.
 */
public class DoorbellDeviceConfigMainBindingImpl extends DoorbellDeviceConfigMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.doorbell_infrared_light_mode_layout, 1);
        sViewsWithIds.put(R.id.infrared_light_status, 2);
        sViewsWithIds.put(R.id.status_lamp_layout, 3);
        sViewsWithIds.put(R.id.status_lamp_switch, 4);
    }

    public DoorbellDeviceConfigMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots hold the root at 0 and the four mapped views; each cast in the private
        // constructor must match that view's type in the layout, or construction throws
        // ClassCastException.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private DoorbellDeviceConfigMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[3]
            , (androidx.appcompat.widget.SwitchCompat) bindings[4]
            );
        root.setTag(null);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        variableSet = false;
        // No variables exist, so any id returns false.
        return variableSet;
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
            // Clearing the flag is the whole pass; after it, hasPendingBindings returns false
            // until the next invalidateAll.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
