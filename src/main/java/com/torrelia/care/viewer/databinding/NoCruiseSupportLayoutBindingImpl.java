/*
 * Concrete binding that wires two clickable views to a preset fragment and enables them from a
 * view model's observable flag. Setting the fragment or the view model sets a dirty bit and
 * schedules a rebind. executeBindings then reads the model's operation state, registers it as
 * observed field 0 so later changes set a dirty bit again, and applies the value together with the
 * two click listeners. Each listener carries a source id and is routed through
 * _internalCallbackOnClick to the fragment current at click time. The dirty bits are 0x1 for the
 * observed field, 0x2 for the fragment, 0x4 for the view model and 0x8 for invalidateAll.
 */
package com.torrelia.care.viewer.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.generated.callback.OnClickListener;
import com.torrelia.care.viewer.preset.PresetFragment;
import com.torrelia.care.viewer.preset.viewmodle.PresetPositionViewModle;

public class NoCruiseSupportLayoutBindingImpl extends NoCruiseSupportLayoutBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 0 to 2 are not listed here. mapBindings fills them from the tags on the root and
        // on the two clickable views, which the constructor then clears.
        sViewsWithIds.put(R.id.direction_recovery_iv, 3);
        sViewsWithIds.put(R.id.position_correction_tv, 4);
        sViewsWithIds.put(R.id.edit_preset_iv, 5);
        sViewsWithIds.put(R.id.preset_edit_tv, 6);
    }

    private long mDirtyFlags = -1L;
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback1;

    public NoCruiseSupportLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private NoCruiseSupportLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 passed to super reserves one observed-field slot, the one updateRegistration uses
        // with index 0.
        super(bindingComponent, root, 1
                , (ConstraintLayout) bindings[0]
                , (ImageView) bindings[3]
                , (View) bindings[1]
                , (ImageView) bindings[5]
                , (View) bindings[2]
                , (TextView) bindings[4]
                , (TextView) bindings[6]
        );
        this.rootLayout.setTag(null);
        this.position1View.setTag(null);
        this.edit1View.setTag(null);
        setRootTag(root);
        // The ids 1 and 2 come back as sourceId in _internalCallbackOnClick. mCallback1 goes to
        // position1View and mCallback2 to edit1View. Both listeners are created once and reused on
        // every bind.
        mCallback2 = new OnClickListener(this, 2);
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the one bit that matches mask 0xd on its own, so the first pass always computes
            // and applies the click state.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 34 and 35 are the generated ids for presetFragment and viewModel. Any other id returns
        // false, and a value of the wrong type throws on the cast.
        if (34 == variableId) {
            setPresetFragment((PresetFragment) variable);
        } else if (35 == variableId) {
            setViewModel((PresetPositionViewModle) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPresetFragment(@Nullable PresetFragment PresetFragment) {
        this.mPresetFragment = PresetFragment;
        synchronized (this) {
            // Bit 0x2 is not in the 0xd mask, so a fragment-only change does no view work. Clicks
            // read mPresetFragment at click time, so the new fragment still takes effect.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable PresetPositionViewModle ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x4 is in the 0xd mask, so a new view model makes the next pass re-read its
            // operation state and re-register the observer.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the operation-state field registered in executeBindings. Returning true tells
        // the library to schedule a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelEnabledEvent((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelEnabledEvent(ObservableField<Boolean> ViewModelEnabledEvent, int fieldId) {
        switch (fieldId) {
            // Field id 0 means the whole value changed. This is the notification
            // ObservableField.set sends, and it sets bit 0x1.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock. A change that arrives during the pass
        // sets fresh bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelEnabledEventGetValueInt0 = false;
        com.torrelia.care.viewer.preset.viewmodle.PresetPositionViewModle viewModel = mViewModel;

        // 0xd is 0x1, 0x4 and 0x8 combined. Example: a flag change sets 0x1, and 0x1 & 0xd is
        // nonzero, so the value is recomputed. A fragment-only change sets 0x2, and 0x2 & 0xd is
        // 0, so nothing runs.
        if ((dirtyFlags & 0xdL) != 0) {
            ObservableField<Boolean> viewModelEnabledEvent = null;
            if (viewModel != null) {
                // A null view model leaves the field null. Registering null in slot 0 drops any
                // field observed earlier.
                viewModelEnabledEvent = viewModel.getOperationState();
            }
            // watch the field so later changes mark the binding dirty
            updateRegistration(0, viewModelEnabledEvent);
            // safeUnbox turns a null field or a null value into false, so without a model both
            // views end up not clickable.
            viewModelEnabledEventGetValueInt0 = safeUnbox(viewModelEnabledEvent != null ? viewModelEnabledEvent.get() : null);
        }
        // Runs under the same mask as the block above, so views change only when the flag was
        // recomputed.
        if ((dirtyFlags & 0xdL) != 0) {
            // Sets the listener and makes the view clickable only when the operation state is
            // true.
            ViewBindingAdapter.setOnClick(this.position1View, mCallback1, viewModelEnabledEventGetValueInt0);
            ViewBindingAdapter.setOnClick(this.edit1View, mCallback2, viewModelEnabledEventGetValueInt0);
        }
    }

    /**
     * Both listeners funnel here, with the sourceId they were created with.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // only the two bound click sources are forwarded
        if (sourceId != 1 && sourceId != 2) {
            return;
        }
        // localize variables for thread safety
        com.torrelia.care.viewer.preset.PresetFragment presetFragment = mPresetFragment;

        boolean presetFragmentJavaLangObjectNull = false;

        // With no fragment set, the click is dropped without error.
        presetFragmentJavaLangObjectNull = (presetFragment) != (null);
        if (presetFragmentJavaLangObjectNull) {
            // The clicked view is passed on, so the fragment can tell the position view from the
            // edit view by the view itself.
            presetFragment.onClick(callbackArg_0);
        }
    }
}
