/*
 * Concrete binding for one cycle-count row. setModel records the new bean, marks it dirty and
 * requests a rebind. executeBindings takes and clears the dirty bits under the lock, then copies
 * the bean's count and selected flag into the two views. The constructor finds the views through
 * mapBindings, clears their tags and starts with a full rebind pending.
 */
package com.torrelia.prompttone.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrelia.prompttone.BindingIds;
import com.torrelia.prompttone.bean.CycleNumBean;

public class SelectCycleNumItemBindingImpl extends SelectCycleNumItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // Both views are bound through their binding_N tags.
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Bit 0x1 marks model and 0x2 marks a full rebind. The initial value -1 means everything is
     * pending.
     */
    private long mDirtyFlags = -1L;

    public SelectCycleNumItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slots: 0 root, 1 count, 2 selection mark.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SelectCycleNumItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields. With none, onFieldChange has nothing to
        // react to.
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (ImageView) bindings[2]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.cycleNumTv.setTag(null);
        this.selectIv.setTag(null);
        // Attaches this binding to the root view so the row can be mapped back to it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing, because a full rebind covers the model bit too.
            mDirtyFlags = 0x2L;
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
        // Only the model id is accepted. Returning false for any other id tells the caller that
        // the variable does not belong to this layout.
        if (BindingIds.model == variableId) {
            setModel((CycleNumBean) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(@Nullable CycleNumBean Model) {
        this.mModel = Model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingIds.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and resetting the flags together means a setModel that arrives during
            // binding leaves its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CycleNumBean model = mModel;
        // The 0x3 mask runs the update for a changed model or a full rebind. For example, after
        // setModel alone dirtyFlags is 0x1, and 0x1 & 0x3 is nonzero.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.cycleNumTv, model != null ? model.getCycleNum() : null);
            // INVISIBLE, unlike GONE, keeps the row's layout the same whether or not it is
            // selected. A null model shows no text and no mark.
            this.selectIv.setVisibility(model != null && model.isSelected() ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
