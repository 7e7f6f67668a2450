/*
 * Finds the panel's two views in one mapBindings pass, passes them to the base constructor, and
 * keeps a dirty flag for pending passes. There are no variables or expressions, so setVariable
 * rejects every id and executeBindings only resets the flag.
 */
package com.torrelia.care.viewer.databinding;

import android.util.SparseIntArray;
import android.view.View;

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
public class LiveVideoBottomMediaCtrlPanelBindingImpl extends LiveVideoBottomMediaCtrlPanelBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are no included layouts, so no child bindings are made.
        sIncludes = null;
        // Slot 0 is the root; every view with an id has its own slot.
        sViewsWithIds = new SparseIntArray();
        // Only the image needs an entry, because the root, micLayout, always occupies slot 0.
        sViewsWithIds.put(R.id.mic_image, 1);
    }

    private long mDirtyFlags = -1L;

    public LiveVideoBottomMediaCtrlPanelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 slots: the root at 0 and mic_image at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private LiveVideoBottomMediaCtrlPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The image comes from slot 1 and micLayout from slot 0, the root.
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (LinearLayout) bindings[0]
        );
        // Clears the root's plain tag so that setRootTag can record this binding on the root for
        // DataBindingUtil.getBinding.
        this.micLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the flag under the lock that hasPendingBindings and executeBindings also take.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero from construction until executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared, so every id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so nothing marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The reset is the whole pass.
            mDirtyFlags = 0;
        }
    }
}
