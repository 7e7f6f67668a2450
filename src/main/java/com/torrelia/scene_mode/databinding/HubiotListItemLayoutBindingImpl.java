/*
 * Builds the row binding from an inflated hubiot_list_item_layout. mapBindings walks the view tree
 * once into a six-slot array, and the constructor hands those views to the base class. It then
 * moves the binding tag off the root. Since the layout has no variables, the dirty flag only
 * records that a first rebind is due, and executeBindings only clears it.
 */
package com.torrelia.scene_mode.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrelia.scene_mode.R;

public class HubiotListItemLayoutBindingImpl extends HubiotListItemLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // No view is bound to a variable: every view with an id is found by its id.
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The values are slot numbers in the array mapBindings returns. Slot 0 holds the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iot_info_layout, 1);
        sViewsWithIds.put(R.id.name_text, 2);
        sViewsWithIds.put(R.id.type_text, 3);
        sViewsWithIds.put(R.id.status_text, 4);
        sViewsWithIds.put(R.id.add_sensor_text, 5);
    }

    @NonNull
    private final LinearLayout mboundView0;
    /**
     * All bits start set, so the binding counts as pending until its first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public HubiotListItemLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 is the slot count: root plus the five views with ids, matching the highest index
        // put into sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private HubiotListItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable is watched, which is why onFieldChange
        // never reacts.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
                , (TextView) bindings[5]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the "layout/..._0" tag that data binding used to pick this class. setRootTag then
        // stores the binding on the root so DataBindingUtil.getBinding can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One dirty bit is enough because there is nothing to bind except the initial pass.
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
        // The layout declares no variables, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No view takes a bound value, so running the bindings only clears the flag and
            // hasPendingBindings turns false.
            mDirtyFlags = 0;
        }
    }
}
