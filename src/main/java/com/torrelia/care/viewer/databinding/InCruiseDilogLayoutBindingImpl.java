/*
 * Binds the running-cruise sheet: the model supplies the cruise name, and a click on the stop icon
 * passes the current model to the fragment's onViewClick. Setters record a dirty bit and request a
 * rebind, and executeBindings applies what the bits ask for. The stop listener is installed once
 * and reads both variables only when a click happens.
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
 * in_cruise_dilog_layout with its views found by id; clicks go to the variables' handlers.
 */
public class InCruiseDilogLayoutBindingImpl extends InCruiseDilogLayoutBinding implements com.torrelia.care.viewer.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 of the mapped array is the root, and these ids fill slots 1 and 2, which matches
        // the size 3 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cruise_name, 1);
        sViewsWithIds.put(R.id.stop_in_cruise_iv, 2);
    }
    private final View.OnClickListener mCallback1;

    public InCruiseDilogLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private InCruiseDilogLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        root.setTag(null);
        setRootTag(root);
        // The single listener carries source id 1, which _internalCallbackOnClick matches to the
        // stop icon.
        mCallback1 = new com.torrelia.care.viewer.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The bits are 0x1 for the model, 0x2 for the click handler and 0x4 for a full
            // refresh; 0x7 sets all three.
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
        // Ids 30 and 5 are the same ones the setters pass to notifyPropertyChanged. Any other id
        // returns false.
        if (30 == variableId) {
            setModel((com.torrelia.care.viewer.preset.model.IntelligentCruiseModel) variable);
        }
        else if (5 == variableId) {
            setClickHandler((com.torrelia.care.viewer.preset.PresetFragment) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable com.torrelia.care.viewer.preset.model.IntelligentCruiseModel model) {
        this.mModel = model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    public void setClickHandler(@Nullable com.torrelia.care.viewer.preset.PresetFragment clickHandler) {
        this.mClickHandler = clickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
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
        // The name is written only when the model bit is set and the model is non-null. A change
        // of click handler alone (0x2) writes nothing to the views.
        if ((dirtyFlags & 0x1L) != 0) {
            com.torrelia.care.viewer.preset.model.IntelligentCruiseModel model = mModel;
            com.torrelia.care.viewer.preset.PresetFragment clickHandler = mClickHandler;
            if (model != null) this.cruiseName.setText(model.getName());
        }
        // The listener depends on no variable, so it is installed only on a full refresh, such as
        // the one from the constructor's invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {
            this.stopInCruiseIv.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        // Both variables are read at click time, so a click always uses the latest model and
        // handler. If either one is null, the click does nothing.
        com.torrelia.care.viewer.preset.model.IntelligentCruiseModel model = mModel;
        com.torrelia.care.viewer.preset.PresetFragment clickHandler = mClickHandler;
        switch (sourceId) {
            case 1: {
                if (clickHandler != null && model != null) clickHandler.onViewClick(view, model);
                break;
            }
        }
    }

    /**
     * Every bit starts set; the constructor's invalidateAll narrows the value to 0x7.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
