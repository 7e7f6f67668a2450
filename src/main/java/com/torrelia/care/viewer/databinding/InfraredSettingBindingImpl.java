/*
 * Connects the infrared_setting views to the binding's fields and keeps only the dirty-flag
 * bookkeeping the library requires. mapBindings walks the root once and fills a six-slot array,
 * and the private constructor picks each view from its slot.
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
public class InfraredSettingBindingImpl extends InfraredSettingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot 0 is the root; every view with an id has its own slot.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ir_auto, 1);
        sViewsWithIds.put(R.id.ir_auto_iv, 2);
        sViewsWithIds.put(R.id.ir_close_10, 3);
        sViewsWithIds.put(R.id.ir_close_10_iv, 4);
        sViewsWithIds.put(R.id.ir_cancel_btn, 5);
    }

    private long mDirtyFlags = -1L;

    public InfraredSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private InfraredSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are not in field order: the cancel button sits in slot 5 but is the fourth
        // parameter, and the two close-10 views come from slots 3 and 4.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[0]
                , (LinearLayout) bindings[1]
                , (ImageView) bindings[2]
                , (Button) bindings[5]
                , (LinearLayout) bindings[3]
                , (ImageView) bindings[4]
        );
        // infraredSetting is the root from slot 0. Clearing its layout tag before setRootTag lets
        // the root hold this binding instead.
        this.infraredSetting.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough because there are no variables; it only marks that a pass is
            // due.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable id is accepted, so every call returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
