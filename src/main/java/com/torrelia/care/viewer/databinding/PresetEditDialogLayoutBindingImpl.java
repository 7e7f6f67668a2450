/*
 * Finds the three rows of preset_edit_dialog_layout, attaches one click listener per row, and
 * routes every click to the PresetFragment stored as the click handler. Each listener is a
 * callback object that reports a fixed source id to _internalCallbackOnClick. That method reads
 * mClickHandler at click time, so the handler can be set before or after binding, and clicks do
 * nothing while it is null. Dirty bit 0x1 marks a handler change and bit 0x2 marks listener setup.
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
 * preset_edit_dialog_layout with its views found by id; clicks go to the variables' handlers.
 */
public class PresetEditDialogLayoutBindingImpl extends PresetEditDialogLayoutBinding implements com.torrelia.care.viewer.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.edit_preset_view, 1);
        sViewsWithIds.put(R.id.direction_recovery_view, 2);
        // mapBindings is asked for 4 slots, so indices 1 to 3, used by the constructor's casts,
        // exist.
        sViewsWithIds.put(R.id.cancel, 3);
    }
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;

    public PresetEditDialogLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private PresetEditDialogLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        root.setTag(null);
        setRootTag(root);
        // Source ids 1, 2 and 3 match the switch cases in _internalCallbackOnClick. Each listener
        // is built once and reused by every rebind.
        mCallback1 = new com.torrelia.care.viewer.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.torrelia.care.viewer.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.torrelia.care.viewer.generated.callback.OnClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x3 sets both bits, handler (0x1) and listener setup (0x2), so the next rebind
            // reattaches all three listeners.
            mDirtyFlags = 0x3L;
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
        // 5 is the id this class treats as the click-handler variable, and setClickHandler reports
        // the same id. Any other id returns false.
        if (5 == variableId) {
            setClickHandler((com.torrelia.care.viewer.preset.PresetFragment) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setClickHandler(@Nullable com.torrelia.care.viewer.preset.PresetFragment clickHandler) {
        this.mClickHandler = clickHandler;
        synchronized(this) {
            // executeBindings has no work for bit 0x1, so a new handler changes nothing on the
            // views. It takes effect because the callbacks read the field when a row is clicked.
            mDirtyFlags |= 0x1L;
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
        // Listeners are attached only when 0x2 is dirty, that is after construction or
        // invalidateAll, and not after a handler change.
        if ((dirtyFlags & 0x2L) != 0) {
            this.editPresetView.setOnClickListener(mCallback1);
            this.directionRecoveryView.setOnClickListener(mCallback2);
            this.cancel.setOnClickListener(mCallback3);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        com.torrelia.care.viewer.preset.PresetFragment clickHandler = mClickHandler;
        switch (sourceId) {
            case 1: {
                // All three rows make the same call and pass the clicked view, so the fragment
                // tells the rows apart by that view.
                if (clickHandler != null) clickHandler.onClick(view);
                break;
            }
            case 2: {
                if (clickHandler != null) clickHandler.onClick(view);
                break;
            }
            case 3: {
                if (clickHandler != null) clickHandler.onClick(view);
                break;
            }
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
