/*
 * Builds the preset tab binding from an inflated root. mapBindings walks the view tree once,
 * placing each id'd view in the slot that sViewsWithIds names and the included layout's binding in
 * slot 7, and the private constructor casts those slots into the base fields. Setting either
 * variable raises a bit in mDirtyFlags and requests a rebind. executeBindings later consumes those
 * bits, pushes both variables into the included binding and, after a full invalidation only, wires
 * the reset icon to a click callback. A click on the icon reaches _internalCallbackOnClick, which
 * reads the click handler at the moment of the click.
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
 * preset_fragment with its views found by id; clicks go to the variables' handlers.
 */
public class PresetFragmentBindingImpl extends PresetFragmentBinding implements com.torrelia.care.viewer.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        // Root slot 0 holds one include of no_cruise_support_layout, whose binding lands at index
        // 7 of the bindings array.
        sIncludes.setIncludes(0, new String[] {"no_cruise_support_layout"}, new int[] {7}, new int[] {R.layout.no_cruise_support_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.preset_list_layout, 1);
        sViewsWithIds.put(R.id.empty_preset_layout, 2);
        sViewsWithIds.put(R.id.preset_recycler_view, 3);
        sViewsWithIds.put(R.id.cruising_task_recycler_view, 4);
        sViewsWithIds.put(R.id.owner_setting_layout, 5);
        sViewsWithIds.put(R.id.reset_setting_icon, 6);
    }
    private final View.OnClickListener mCallback1;

    public PresetFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the slot count: the root at 0, six views at 1 to 6 and the include at 7; it must
        // agree with the indexes declared above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private PresetFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.view.View) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (NoCruiseSupportLayoutBinding) bindings[7]
            );
        root.setTag(null);
        // Links the included binding to this one as its container, which ties it into this
        // binding's rebind passes.
        setContainedBinding(this.ownerSettingInclude);
        setRootTag(root);
        // Source id 1 is the only id created here, and it is the case that
        // _internalCallbackOnClick switches on.
        mCallback1 = new com.torrelia.care.viewer.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x7 sets all three bits this binding uses: 0x1 for the view model, 0x2 for the click
            // handler and 0x4 for the one-time listener setup.
            mDirtyFlags = 0x7L;
        }
        // The include is invalidated too, so its own views are redrawn along with this one.
        this.ownerSettingInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include counts as pending here, so a caller that waits on this
        // binding also waits for the owner rows.
        if (this.ownerSettingInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only ids 35 and 5 are accepted. Any other id returns false and leaves both fields alone,
        // while a value of the wrong type fails the cast with a ClassCastException.
        if (35 == variableId) {
            setViewModel((com.torrelia.care.viewer.preset.viewmodle.PresetPositionViewModle) variable);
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
    public void setViewModel(@Nullable com.torrelia.care.viewer.preset.viewmodle.PresetPositionViewModle viewModel) {
        this.mViewModel = viewModel;
        // The OR is done under the same lock that executeBindings holds while it reads and clears
        // the flags, so a bit set during a pass is never wiped unseen.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(35);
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
        // Either variable bit sends both values. For example, setClickHandler alone leaves dirty
        // 0x2, and 0x2 & 0x3 = 0x2, so the view model is re-sent as well, even when it is null.
        if ((dirtyFlags & 0x3L) != 0) {
            com.torrelia.care.viewer.preset.viewmodle.PresetPositionViewModle viewModel = mViewModel;
            com.torrelia.care.viewer.preset.PresetFragment clickHandler = mClickHandler;
            this.ownerSettingInclude.setPresetFragment(clickHandler); this.ownerSettingInclude.setViewModel(viewModel);
        }
        // Only invalidateAll sets 0x4, so the listener is attached on the first pass and after a
        // full invalidation, not on each change of a variable.
        if ((dirtyFlags & 0x4L) != 0) {
            this.resetSettingIcon.setOnClickListener(mCallback1);
        }
        // Runs the include's pending bindings in this same pass, so its views show the variables
        // just handed to it.
        executeBindingsOn(ownerSettingInclude);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        com.torrelia.care.viewer.preset.viewmodle.PresetPositionViewModle viewModel = mViewModel;
        com.torrelia.care.viewer.preset.PresetFragment clickHandler = mClickHandler;
        switch (sourceId) {
            case 1: {
                // The handler is read when the click happens, so setting or clearing it later
                // takes effect without a rebind; a null handler makes the click do nothing.
                if (clickHandler != null) clickHandler.onClick(view);
                break;
            }
        }
    }

    /**
     * invalidateAll in the constructor replaces this all-ones start value with 0x7 before any
     * binding pass runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
