/*
 * Binds one preset list row: it shows the model's name and sends clicks on the rename icon and the
 * delete label to the adapter, together with the row's model. Each setter sets its own dirty bit
 * and schedules a rebind. executeBindings then updates the name after a model change and attaches
 * both listeners only after construction or invalidateAll. The click path reads both variables at
 * click time, so a row rebound to a new model reports that model.
 */
package com.torrelia.care.viewer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrelia.care.viewer.R;

/**
 * preset_edit_item_layout with its views found by id; clicks go to the variables' handlers.
 */
public class PresetEditItemLayoutBindingImpl extends PresetEditItemLayoutBinding implements com.torrelia.care.viewer.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.preset_image, 1);
        sViewsWithIds.put(R.id.preset_name, 2);
        sViewsWithIds.put(R.id.edit_preset_iv, 3);
        // mapBindings is asked for 5 slots, so indices 1 to 4, used by the constructor's casts,
        // exist.
        sViewsWithIds.put(R.id.delete_preset, 4);
    }
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;

    public PresetEditItemLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private PresetEditItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        root.setTag(null);
        setRootTag(root);
        // Source 1 is the rename icon and source 2 is the delete label, as attached in
        // executeBindings.
        mCallback1 = new com.torrelia.care.viewer.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.torrelia.care.viewer.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x7 sets the model bit (0x1), the adapter bit (0x2) and the listener-setup bit
            // (0x4).
            mDirtyFlags = 0x7L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 30 selects the model and 1 selects the adapter, and the setters report the same ids to
        // notifyPropertyChanged. Any other id returns false.
        if (30 == variableId) {
            setModel((com.torrelia.care.viewer.preset.model.PresetModel) variable);
        }
        else if (1 == variableId) {
            setAdapter((com.torrelia.care.viewer.preset.adapter.PresetEditListAdapter) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable com.torrelia.care.viewer.preset.model.PresetModel model) {
        this.mModel = model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    public void setAdapter(@Nullable com.torrelia.care.viewer.preset.adapter.PresetEditListAdapter adapter) {
        this.mAdapter = adapter;
        synchronized(this) {
            // No view update depends on bit 0x2, so a new adapter takes effect at the next click.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Nothing observes the model, so the name is read only here. Later changes inside the same
        // model object show only after setModel or invalidateAll runs again.
        if ((dirtyFlags & 0x1L) != 0) {
            com.torrelia.care.viewer.preset.model.PresetModel model = mModel;
            com.torrelia.care.viewer.preset.adapter.PresetEditListAdapter adapter = mAdapter;
            if (model != null) this.presetName.setText(model.getName());
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.editPresetIv.setOnClickListener(mCallback1);
            this.deletePreset.setOnClickListener(mCallback2);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        com.torrelia.care.viewer.preset.model.PresetModel model = mModel;
        com.torrelia.care.viewer.preset.adapter.PresetEditListAdapter adapter = mAdapter;
        switch (sourceId) {
            case 1: {
                // Both cases make the same call, so the adapter tells rename from delete by the
                // view passed. Nothing happens unless both the adapter and the model are set.
                if (adapter != null && model != null) adapter.dispatchItemClick(view, model);
                break;
            }
            case 2: {
                if (adapter != null && model != null) adapter.dispatchItemClick(view, model);
                break;
            }
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
