/*
 * Builds the alarm banner binding from an inflated root. mapBindings puts the root
 * ConstraintLayout in slot 0 and the four id'd children in slots 1 to 4, and the constructor
 * passes them to the base class in the base constructor's own parameter order. The single dirty
 * bit that invalidateAll sets only marks the first pass as pending, and both setVariable and
 * onFieldChange refuse everything.
 */
package com.torrelia.care.viewer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrelia.care.viewer.R;

/**
 * Binding with no layout expressions: executeBindings only clears the dirty flags, so this class
 * never writes to the views.
 */
public class WeakAlarmMainBindingImpl extends WeakAlarmMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot 0 is the root; every view with an id has its own slot.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.message_type_iv, 1);
        sViewsWithIds.put(R.id.message_type_tv, 2);
        sViewsWithIds.put(R.id.message_info_tv, 3);
        sViewsWithIds.put(R.id.weak_close_btn, 4);
    }

    /**
     * -1 has every bit set, and invalidateAll in the constructor narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public WeakAlarmMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots cover the root at 0 and the four ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private WeakAlarmMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor, not the slots: message info is slot 3, the
        // type icon 1, the type text 2, the root 0 and close 4.
        super(bindingComponent, root, 0
                , (TextView) bindings[3]
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
                , (ConstraintLayout) bindings[0]
                , (ImageButton) bindings[4]
        );
        // Clears the root's tag, after which setRootTag stores this binding on the root view.
        this.weakAlarmView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing under the lock makes hasPendingBindings return false until invalidateAll runs
        // again.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
