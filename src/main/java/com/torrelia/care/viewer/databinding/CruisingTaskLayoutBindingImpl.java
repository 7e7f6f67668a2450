/*
 * Generated data binding for the cruise task layout: the constructor maps the icon view by id,
 * each setter records a dirty bit and requests a rebind, and executeBindings takes and clears
 * those bits under the object lock. Bit 0x1 tracks the model, 0x2 the view model and 0x4 a full
 * invalidation, so invalidateAll sets 0x7. No binding expression reads the variables, so a pass
 * writes nothing to the icon and only clears the flags, which makes hasPendingBindings return
 * false.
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
 * cruising_task_layout with its views found by id.
 */
public class CruisingTaskLayoutBindingImpl extends CruisingTaskLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 1 of the bindings array holds the icon and slot 0 is the root, so mapBindings below
        // asks for 2 slots.
        sViewsWithIds.put(R.id.cruise_task_icon, 1);
    }

    public CruisingTaskLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private CruisingTaskLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            );
        // Clears the root's tag before setRootTag stores this binding on it; invalidateAll then
        // schedules the first pass.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x7L;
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
        // Ids 30 and 35 select the model and the view model, and any other id returns false; a
        // value of the wrong type throws ClassCastException at the cast.
        if (30 == variableId) {
            setModel((com.torrelia.care.viewer.preset.model.IntelligentCruiseModel) variable);
        }
        else if (35 == variableId) {
            setViewModel((com.torrelia.care.viewer.preset.viewmodle.CruisingTaskViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable com.torrelia.care.viewer.preset.model.IntelligentCruiseModel model) {
        this.mModel = model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable com.torrelia.care.viewer.preset.viewmodle.CruisingTaskViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The snapshot and the reset happen under one lock, so a setter racing a pass either lands
        // in this snapshot or leaves its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x4L) != 0) {
        }
    }

    /**
     * Starts with every bit set, because field initialisers run before the constructor body;
     * invalidateAll in the constructor then narrows the value to 0x7.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
