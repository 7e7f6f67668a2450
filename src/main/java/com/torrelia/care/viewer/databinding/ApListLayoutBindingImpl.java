/*
 * Fills ApListLayoutBinding. mapBindings puts the included card in slot 1 as its own binding, and
 * the exit text and the Wi-Fi button in slots 2 and 3. The card is registered as a contained
 * binding, and invalidateAll, hasPendingBindings and executeBindings each pass through to it, so
 * the screen counts as settled only when the card is too.
 */
package com.torrelia.care.viewer.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrelia.care.viewer.R;

public class ApListLayoutBindingImpl extends ApListLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The device card is a direct child of the root (slot 0), bound into slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[]{"ap_device_item"}, new int[]{1}, new int[]{R.layout.ap_device_item});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.right_tv, 2);
        sViewsWithIds.put(R.id.config_setting_wifi_btn, 3);
    }

    private long mDirtyFlags = -1L;

    public ApListLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ApListLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read out of order to match the constructor's parameters: 3 is the button, 1
        // the card and 2 the exit text.
        super(bindingComponent, root, 0
                , (Button) bindings[3]
                , (ApDeviceItemBinding) bindings[1]
                , (TextView) bindings[2]
        );
        root.setTag(null);
        // Links the card to this binding, so the card's rebind requests go through the screen.
        setContainedBinding(this.deviceItem);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // The card is invalidated along with the screen, so both report pending work until the
        // next bind.
        this.deviceItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Example: the screen's own flags are 0 but the card's are still 0x1, so this returns
        // true.
        return this.deviceItem.hasPendingBindings();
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

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // Runs the card's pending bind right after this screen clears its own flags.
        executeBindingsOn(deviceItem);
    }
}
