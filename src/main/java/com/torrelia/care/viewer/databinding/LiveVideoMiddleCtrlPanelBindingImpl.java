/*
 * Binds the middle control panel: the root LinearLayout in slot 0 and six image buttons in slots
 * 1–6, all found by id with no included layouts. The one variable, the activity, is only stored by
 * setActivity without setting a dirty bit. executeBindings has no expression to evaluate, so it
 * just clears the flags.
 */
package com.torrelia.care.viewer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LiveVideoMiddleCtrlPanelBindingImpl extends LiveVideoMiddleCtrlPanelBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // With no includes, mapBindings uses only the id table; the slot count 7 passed below
        // covers slots 0–6.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.sound_imgBtn, 1);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.record_imgBtn, 2);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.capture_imgBtn, 3);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.infrared_imgBtn, 4);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.light_imgBtn, 5);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.fullScreen_imgBtn, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public LiveVideoMiddleCtrlPanelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LiveVideoMiddleCtrlPanelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[1]
            );
        // Slot 0 is the root, found by its marker tag; the tag is cleared once the view is
        // resolved.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Bit 1 (0x2) is the full-invalidation flag. It replaces the all-ones starting value, and the
     * rebind it requests only clears flags again.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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

    /**
     * Accepts only id 46, casting the value to the activity type, so a value of another type
     * throws ClassCastException. Any other id returns false, telling the caller the variable was
     * not taken.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (46 == variableId) {
            setActivity((com.torrelia.care.viewer.main.GroupLiveVideoActivity1) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the activity only; no dirty bit is set and no rebind is requested, so a new activity
     * refreshes no view.
     */
    @Override
    public void setActivity(@Nullable com.torrelia.care.viewer.main.GroupLiveVideoActivity1 activity) {
        this.activity = activity;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
