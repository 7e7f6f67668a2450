/*
 * Concrete binding for new_qr_add_main. A static table gives each of six view ids a slot, and
 * mapBindings fills a seven-slot array from the root. The constructor casts those slots into the
 * parent's fields and keeps slot 0, the root ScrollView, in its own field. No variable or observed
 * field is bound, so only a dirty flag is tracked: invalidateAll sets it and executeBindings
 * clears it.
 */
package com.torrelia.care.viewer.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrelia.care.viewer.R;
import com.torrelia.framwork.view.RoundCheckBox;

public class NewQrAddMainBindingImpl extends NewQrAddMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 6 hold the identified views; slot 0 is the root. That is why mapBindings is
        // asked for 7 slots.
        sViewsWithIds.put(R.id.reset_img, 1);
        sViewsWithIds.put(R.id.reset_tips1, 2);
        sViewsWithIds.put(R.id.reset2_img, 3);
        sViewsWithIds.put(R.id.reset_tips2, 4);
        sViewsWithIds.put(R.id.checkbox, 5);
        sViewsWithIds.put(R.id.next_btn, 6);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x1 before any bind
     * runs.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final ScrollView mboundView0;

    public NewQrAddMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private NewQrAddMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RoundCheckBox) bindings[5]
                , (Button) bindings[6]
                , (AppCompatImageView) bindings[3]
                , (AppCompatImageView) bindings[1]
                , (AppCompatTextView) bindings[2]
                , (AppCompatTextView) bindings[4]
        );
        // The root ScrollView has no public field in the parent, so it is kept here. Its lookup
        // tag is cleared before setRootTag attaches this binding to the root.
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is the only dirty bit the class uses. It is set here and reset to 0 by
            // executeBindings.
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
        // Returns true for any id and ignores the value, so a caller is never told that a variable
        // does not exist in this layout.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, every change notification is reported as not handled.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound to the views, so clearing the flag completes the pass.
            mDirtyFlags = 0;
        }
    }
}
