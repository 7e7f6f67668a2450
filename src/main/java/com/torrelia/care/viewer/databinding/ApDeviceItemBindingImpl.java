/*
 * Fills ApDeviceItemBinding from an inflated ap_device_item root. mapBindings walks the view tree
 * once and puts each view whose id is in sViewsWithIds into the slot given there. The private
 * constructor then casts each slot to its field type. With no variables, a bind only clears
 * mDirtyFlags; the flag methods still let the card act as a nested binding, which is how
 * ApListLayoutBindingImpl uses it.
 */
package com.torrelia.care.viewer.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrelia.care.viewer.R;

public class ApDeviceItemBindingImpl extends ApDeviceItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 1 to 13 plus the root in slot 0 give the array size of 14 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.alarm_message_layout, 1);
        sViewsWithIds.put(R.id.back_see_layout, 2);
        sViewsWithIds.put(R.id.color_night_view, 3);
        sViewsWithIds.put(R.id.device_content_layout, 4);
        sViewsWithIds.put(R.id.device_name, 5);
        sViewsWithIds.put(R.id.device_screenshot, 6);
        sViewsWithIds.put(R.id.device_status_icon, 7);
        sViewsWithIds.put(R.id.device_status_layout, 8);
        sViewsWithIds.put(R.id.extra_view, 9);
        sViewsWithIds.put(R.id.msg_ilegal_tv, 10);
        sViewsWithIds.put(R.id.photo_frame_view, 11);
        sViewsWithIds.put(R.id.red_icon, 12);
        sViewsWithIds.put(R.id.setting_layout, 13);
    }

    /**
     * Every bit is set until the constructor's invalidateAll narrows it to 0x1; any non-zero value
     * means a bind is still pending.
     */
    private long mDirtyFlags = -1L;

    public ApDeviceItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private ApDeviceItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[5] is device_name, so the card's name view arrives as deviceNameTv. A slot
        // whose id the layout lacks stays null, and the cast passes the null through.
        super(bindingComponent, root, 0
                , (View) bindings[1]
                , (View) bindings[2]
                , (View) bindings[3]
                , (View) bindings[4]
                , (AppCompatTextView) bindings[5]
                , (AppCompatImageView) bindings[6]
                , (AppCompatRadioButton) bindings[7]
                , (View) bindings[8]
                , (View) bindings[9]
                , (TextView) bindings[10]
                , (View) bindings[11]
                , (TextView) bindings[12]
                , (View) bindings[13]
        );
        root.setTag(null);
        // Records this binding on the root view, where DataBindingUtil.getBinding can find it.
        setRootTag(root);
        // Leaves the binding marked dirty, so hasPendingBindings is true until the first
        // executeBindings.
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only clears the flag; because the views take no values, ApListLayoutBindingImpl's
     * executeBindingsOn(deviceItem) just ends the card's pending state.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
