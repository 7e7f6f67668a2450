/*
 * Builds the binding for one preset row. mapBindings places the four id'd views in slots 1 to 4,
 * and the constructor casts them into the base fields and creates one click callback. Each setter
 * raises its own dirty bit and requests a rebind, but executeBindings acts only on bit 0x10, which
 * invalidateAll alone sets. As a result, the border's listener is attached once and the variables
 * are read only when a click arrives, at which point the stored adapter, model and position are
 * combined into one onItemClick call.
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
 * preset_item_layout with its views found by id; clicks go to the variables' handlers.
 */
public class PresetItemLayoutBindingImpl extends PresetItemLayoutBinding implements com.torrelia.care.viewer.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.preset_border, 1);
        sViewsWithIds.put(R.id.preset_imge, 2);
        sViewsWithIds.put(R.id.preset_name, 3);
        sViewsWithIds.put(R.id.performing_indicator, 4);
    }
    private final View.OnClickListener mCallback1;

    public PresetItemLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots cover the root at 0 and the four ids; sIncludes is null because this layout has
        // no included bindings.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private PresetItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[4]
            );
        root.setTag(null);
        setRootTag(root);
        mCallback1 = new com.torrelia.care.viewer.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1f sets the four variable bits (0x1 model, 0x2 position, 0x4 adapter, 0x8 view
            // model) plus 0x10, the one bit that executeBindings tests.
            mDirtyFlags = 0x1fL;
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
        // Each id selects exactly one setter. An unknown id returns false and changes no field,
        // and a value of the wrong type fails its cast.
        if (30 == variableId) {
            setModel((com.torrelia.care.viewer.preset.model.PresetModel) variable);
        }
        else if (33 == variableId) {
            setPosition((Integer) variable);
        }
        else if (1 == variableId) {
            setAdapter((com.torrelia.care.viewer.preset.adapter.PresetAdapter) variable);
        }
        else if (35 == variableId) {
            setViewModel((com.torrelia.care.viewer.preset.viewmodle.PresetPositionViewModle) variable);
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
    public void setPosition(@Nullable Integer position) {
        this.mPosition = position;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    public void setAdapter(@Nullable com.torrelia.care.viewer.preset.adapter.PresetAdapter adapter) {
        this.mAdapter = adapter;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable com.torrelia.care.viewer.preset.viewmodle.PresetPositionViewModle viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(35);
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
        // Variable bits alone change no view. For example, after setModel and setPosition the
        // flags are 0x3, and 0x3 & 0x10 = 0, so only invalidateAll's 0x1f attaches the listener.
        if ((dirtyFlags & 0x10L) != 0) {
            this.presetBorder.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        com.torrelia.care.viewer.preset.model.PresetModel model = mModel;
        Integer position = mPosition;
        com.torrelia.care.viewer.preset.adapter.PresetAdapter adapter = mAdapter;
        com.torrelia.care.viewer.preset.viewmodle.PresetPositionViewModle viewModel = mViewModel;
        switch (sourceId) {
            case 1: {
                // The click is dropped unless both the adapter and the model are non-null. A null
                // position is sent as 0, so a row bound without setPosition reports index 0.
                if (adapter != null && model != null) adapter.onItemClick(view, position == null ? 0 : position, model);
                break;
            }
        }
    }

    /**
     * invalidateAll in the constructor replaces this all-ones start value with 0x1f.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
