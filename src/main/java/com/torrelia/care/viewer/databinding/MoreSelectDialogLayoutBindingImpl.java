/*
 * Binds a dialog with three option texts and a cancel text, sending each click to a PresetFragment
 * together with the current cruise model. The constructor builds four click listeners, numbered
 * 1–4, that all call _internalCallbackOnClick. executeBindings attaches them only when the
 * full-invalidation bit 0x4 is set, which is the pass after invalidateAll. setModel and
 * setPresetFragment store their value, set a bit and request a rebind. Clicks read the fields at
 * click time, so new values take effect without reattaching any listener.
 */
package com.torrelia.care.viewer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MoreSelectDialogLayoutBindingImpl extends MoreSelectDialogLayoutBinding implements com.torrelia.care.viewer.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The three separator lines have no expressions and fill slots 5–7. Slots 1–4, absent
        // here, are the four clickable texts, found through marker tags.
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.line1, 5);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.line2, 6);
        sViewsWithIds.put(com.torrelia.care.viewer.R.id.line3, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Each listener carries its own source id, which selects a branch in _internalCallbackOnClick.
     * mCallback1–3 go to the first, second and third option; mCallback4 goes to cancel.
     */
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback3;

    public MoreSelectDialogLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private MoreSelectDialogLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[7]
            );
        // The four texts and the root were found through marker tags, which are cleared here once
        // each view is resolved.
        this.firstOptionTv.setTag(null);
        this.cancelTv.setTag(null);
        this.thirdOptionTv.setTag(null);
        this.secondOptionTv.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.torrelia.care.viewer.generated.callback.OnClickListener(this, 3);
        mCallback4 = new com.torrelia.care.viewer.generated.callback.OnClickListener(this, 4);
        mCallback1 = new com.torrelia.care.viewer.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.torrelia.care.viewer.generated.callback.OnClickListener(this, 2);
        // Comes after the four listeners are built, because the first executeBindings reads them
        // to attach to the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
     * Id 30 sets the model and id 34 sets the fragment, each cast to its type, so a value of the
     * wrong type throws ClassCastException. Any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (30 == variableId) {
            setModel((com.torrelia.care.viewer.preset.model.IntelligentCruiseModel) variable);
        }
        else if (34 == variableId) {
            setPresetFragment((com.torrelia.care.viewer.preset.PresetFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x1 and notifies property 30 (setPresetFragment does the same with 0x2 and 34).
     * executeBindings acts only on 0x4, so these rebinds reattach nothing; the new value is picked
     * up from the field on the next click.
     */
    @Override
    public void setModel(@Nullable com.torrelia.care.viewer.preset.model.IntelligentCruiseModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    @Override
    public void setPresetFragment(@Nullable com.torrelia.care.viewer.preset.PresetFragment presetFragment) {
        this.mPresetFragment = presetFragment;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Takes a copy of the flags and clears them under the lock, so bits set during the pass wait
     * for the next one. For example, after setPresetFragment alone the copy is 0x2, and no
     * listener is reattached.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.firstOptionTv.setOnClickListener(mCallback1);
            this.cancelTv.setOnClickListener(mCallback4);
            this.thirdOptionTv.setOnClickListener(mCallback3);
            this.secondOptionTv.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.torrelia.care.viewer.preset.model.IntelligentCruiseModel model = mModel;
        // Both fields are read once into locals so a setter running meanwhile cannot change them
        // between the null test and the call.
        com.torrelia.care.viewer.preset.PresetFragment presetFragment = mPresetFragment;
        boolean presetFragmentJavaLangObjectNull = false;

        // Ids 1–3 all call onViewClick with the clicked view and the model read at entry, so the
        // fragment tells the options apart by the view. Id 4 calls onClick with the view alone.
        // presetFragmentJavaLangObjectNull holds the result of the non-null test: a null fragment
        // makes the click do nothing, while a null model is passed on unchanged.
        switch(sourceId) {
            case 1: {
                presetFragmentJavaLangObjectNull = (presetFragment) != (null);
                if (presetFragmentJavaLangObjectNull) {
                    presetFragment.onViewClick(callbackArg_0, model);
                }
                break;
            }
            case 2: {
                presetFragmentJavaLangObjectNull = (presetFragment) != (null);
                if (presetFragmentJavaLangObjectNull) {
                    presetFragment.onViewClick(callbackArg_0, model);
                }
                break;
            }
            case 3: {
                presetFragmentJavaLangObjectNull = (presetFragment) != (null);
                if (presetFragmentJavaLangObjectNull) {
                    presetFragment.onViewClick(callbackArg_0, model);
                }
                break;
            }
            case 4: {
                presetFragmentJavaLangObjectNull = (presetFragment) != (null);
                if (presetFragmentJavaLangObjectNull) {
                    presetFragment.onClick(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): presetFragment
        flag 2 (0x4L): null
    flag mapping end*/
}
