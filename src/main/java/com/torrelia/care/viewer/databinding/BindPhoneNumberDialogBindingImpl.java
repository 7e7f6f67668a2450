/*
 * Connects the views of bind_phone_number_dialog to one click listener. setClickListener stores
 * the listener, sets bit 0x1 and asks for a rebind; executeBindings later attaches the listener to
 * cancel and toBinding. Until a bind runs after setClickListener, this binding attaches no
 * listener to the buttons.
 */
package com.torrelia.care.viewer.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrelia.care.viewer.R;

public class BindPhoneNumberDialogBindingImpl extends BindPhoneNumberDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bind_phone_tips_tv, 1);
        sViewsWithIds.put(R.id.cancel, 2);
        sViewsWithIds.put(R.id.to_binding, 3);
    }

    /**
     * Bits: 0x1 means the clickListener was set, 0x2 invalidate all.
     */
    private long mDirtyFlags = -1L;

    public BindPhoneNumberDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root in 0 and the three text views in 1 to 3. bind_phone_tips_tv gets no
        // listener.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private BindPhoneNumberDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
        );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // 6 is the variable id for clickListener, the same id setClickListener passes to
        // notifyPropertyChanged. A value of any other type makes the cast throw
        // ClassCastException.
        if (6 == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            // Any other id is refused with false, and the binding stays unchanged.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells property-change listeners registered on this binding that clickListener changed.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = mClickListener;
        // Trace: construction sets 0x2, so the first bind attaches whatever mClickListener holds,
        // or null if none was set. A later setClickListener sets 0x1, and the next bind attaches
        // the new listener, or removes the listener from both buttons when it is null.
        if ((dirtyFlags & 0x3L) != 0) {
            // Both buttons report to the one listener, which tells them apart by id.
            this.cancel.setOnClickListener(clickListener);
            this.toBinding.setOnClickListener(clickListener);
        }
    }
}
