/*
 * Finds the views of other_device_config_main and hands them to the parent class. The layout has
 * no variables or expressions, so a binding pass has no view to update. sViewsWithIds tells
 * mapBindings which array slot each id fills, with slot 0 holding the root, and the private
 * constructor casts each slot to its view type. invalidateAll and executeBindings still set and
 * clear one dirty bit, so hasPendingBindings reports a pass as pending until it runs.
 */
package com.torrelia.care.viewer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torrelia.care.viewer.R;

public class OtherDeviceConfigMainBindingImpl extends OtherDeviceConfigMainBinding {

    /**
     * The layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 19 come from these ids. The cast of each slot in the constructor must match
        // the view's real type, or a ClassCastException is thrown during construction.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.device_position_select_layout, 1);
        sViewsWithIds.put(R.id.device_switch_layout, 2);
        sViewsWithIds.put(R.id.device_switch, 3);
        sViewsWithIds.put(R.id.voice_rl, 4);
        sViewsWithIds.put(R.id.sound_acquisition_tv, 5);
        sViewsWithIds.put(R.id.audio_switch, 6);
        sViewsWithIds.put(R.id.device_position_rl, 7);
        sViewsWithIds.put(R.id.arrow_iv, 8);
        sViewsWithIds.put(R.id.device_position_tv, 9);
        sViewsWithIds.put(R.id.line5, 10);
        sViewsWithIds.put(R.id.infrared_light_mode_layout, 11);
        sViewsWithIds.put(R.id.infrared_light_mode_arrow, 12);
        sViewsWithIds.put(R.id.infrared_light_status, 13);
        sViewsWithIds.put(R.id.multi_light_rl, 14);
        sViewsWithIds.put(R.id.multi_light_iv, 15);
        sViewsWithIds.put(R.id.multi_light_tv, 16);
        sViewsWithIds.put(R.id.operating_light_layout, 17);
        sViewsWithIds.put(R.id.operating_light_switch, 18);
        sViewsWithIds.put(R.id.device_position_select_bg, 19);
    }
    /**
     * The root RelativeLayout from slot 0; it has no entry in sViewsWithIds.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public OtherDeviceConfigMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 slots: the root at 0 plus the 19 ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private OtherDeviceConfigMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable slots, because nothing in this layout is watched.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[8]
            , (androidx.appcompat.widget.SwitchCompat) bindings[6]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.ImageView) bindings[19]
            , (android.view.View) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (androidx.appcompat.widget.SwitchCompat) bindings[3]
            , (android.widget.RelativeLayout) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (android.widget.RelativeLayout) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (android.view.View) bindings[10]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (android.widget.RelativeLayout) bindings[17]
            , (androidx.appcompat.widget.SwitchCompat) bindings[18]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root.
        this.mboundView0.setTag(null);
        // Links the root view to this binding so it can be looked up from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single bit replaces the field's all-ones initial value and stays set only
                // until executeBindings clears it; every access after construction holds the lock
                // on this.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id without storing anything, since the layout declares no
        // variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change can trigger a rebind.
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the pending bit; there is no expression and no view to update.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
