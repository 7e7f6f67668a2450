/*
 * Wires a cruise card's taps to its view model. The constructor finds the five views, creates two
 * click callbacks numbered 1 and 2, and requests a bind. executeBindings attaches the callbacks to
 * cruiseItemRoot and statusIcon, and each tap calls _internalCallbackOnClick, which reads the
 * model and view model current at that moment. setModel and setViewModel only store the variable
 * and mark a dirty bit, so changing them never reattaches a listener.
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
 * cruising_task_item_layout with its views found by id; clicks go to the variables' handlers.
 */
public class CruisingTaskItemLayoutBindingImpl extends CruisingTaskItemLayoutBinding implements com.torrelia.care.viewer.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cruising_item_view, 1);
        sViewsWithIds.put(R.id.cruise_action_view, 2);
        sViewsWithIds.put(R.id.cruise_count_text, 3);
        sViewsWithIds.put(R.id.cruising_task_switch, 4);
        sViewsWithIds.put(R.id.more_select, 5);
    }
    /**
     * Created once in the constructor and reused; the number passed when it is created comes back
     * as sourceId.
     */
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;

    public CruisingTaskItemLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private CruisingTaskItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (com.torrelia.care.viewer.preset.CruisingTaskScrollingView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (com.torrelia.framwork.view.SwitchButton) bindings[4]
            , (android.widget.ImageView) bindings[5]
            );
        root.setTag(null);
        setRootTag(root);
        // Both callbacks exist before invalidateAll requests the first bind, so executeBindings
        // never attaches a null callback.
        mCallback1 = new com.torrelia.care.viewer.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.torrelia.care.viewer.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x7 sets all three bits: 0x1 for the model, 0x2 for the view model and 0x4 for the
            // full rebind that attaches the listeners.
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
        // 30 is the variable id for model and 35 the id for viewModel, the same ids the setters
        // pass to notifyPropertyChanged; any other id returns false.
        if (30 == variableId) {
            setModel((com.torrelia.care.viewer.preset.model.IntelligentCruiseModel) variable);
        }
        else if (35 == variableId) {
            setViewModel((com.torrelia.care.viewer.preset.viewmodle.CruisingTaskViewModel) variable);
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
    public void setViewModel(@Nullable com.torrelia.care.viewer.preset.viewmodle.CruisingTaskViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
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
        // Only the full-rebind bit attaches listeners. Example: after the first bind the flags are
        // 0; setModel then makes them 0x1, and 0x1 & 0x4 is 0, so the listeners stay as they are.
        if ((dirtyFlags & 0x4L) != 0) {
            this.cruiseItemRoot.setOnClickListener(mCallback1);
            this.statusIcon.setOnClickListener(mCallback2);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        // Read when the tap happens, so the tap uses whatever model and view model are set at that
        // moment.
        com.torrelia.care.viewer.preset.model.IntelligentCruiseModel model = mModel;
        com.torrelia.care.viewer.preset.viewmodle.CruisingTaskViewModel viewModel = mViewModel;
        // Both sources call the same method and pass the tapped view, so the handler can see which
        // view was tapped; when either variable is null, the tap is dropped.
        switch (sourceId) {
            case 1: {
                if (viewModel != null && model != null) viewModel.onCruiseViewClick(view, model);
                break;
            }
            case 2: {
                if (viewModel != null && model != null) viewModel.onCruiseViewClick(view, model);
                break;
            }
        }
    }

    /**
     * Starts with every bit set; Java runs this initializer before the constructor body, so
     * invalidateAll then narrows it to 0x7.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
