/*
 * Generated data binding for a parent layout with two included child layouts: the static include
 * table tells mapBindings to bind each include into its own slot, and the constructor registers
 * both children as contained bindings. Invalidation, pending checks and binding passes each run
 * this binding's own step first and then pass down to both children. With no variables, the one
 * own flag only marks a full invalidation.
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
 * device_config_main with its views found by id.
 */
public class DeviceConfigMainBindingImpl extends DeviceConfigMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // Both includes sit under slot 0, the root, and fill slots 1 and 2, each with the layout
        // it inflates; table size 3 matches the slot count given to mapBindings.
        sIncludes.setIncludes(0, new String[] {"other_device_config_main", "doorbell_device_config_main"}, new int[] {1, 2}, new int[] {R.layout.other_device_config_main, R.layout.doorbell_device_config_main});
        sViewsWithIds = new SparseIntArray();

    }

    public DeviceConfigMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private DeviceConfigMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (OtherDeviceConfigMainBinding) bindings[1]
            , (DoorbellDeviceConfigMainBinding) bindings[2]
            );
        root.setTag(null);
        // Marks each child as contained in this binding, which runs their passes from its own
        // executeBindings.
        setContainedBinding(this.otherDeviceConfig);
        setContainedBinding(this.doorbellDeviceConfig);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        // Children are invalidated before requestRebind, so the single scheduled pass finds them
        // dirty.
        this.otherDeviceConfig.invalidateAll();
        this.doorbellDeviceConfig.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work if this binding or either child still has any; the first true
        // answer ends the check.
        if (this.otherDeviceConfig.hasPendingBindings()) {
            return true;
        }
        if (this.doorbellDeviceConfig.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // No variables are declared, so every id is refused.
        variableSet = false;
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
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
        }
        executeBindingsOn(otherDeviceConfig);
        executeBindingsOn(doorbellDeviceConfig);
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
