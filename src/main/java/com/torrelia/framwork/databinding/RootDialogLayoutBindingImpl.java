package com.torrelia.framwork.databinding;

import android.content.res.ColorStateList;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrelia.framwork.BindingIds;
import com.torrelia.framwork.PromptDialogParams;
import com.torrelia.framwork.generated.callback.OnClickListener;

public class RootDialogLayoutBindingImpl extends RootDialogLayoutBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // Every view with an id is bound through its binding_N tag, so no view is mapped by id alone.
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout rootLayout;
    @Nullable
    private final View.OnClickListener cancelClickListener;
    @Nullable
    private final View.OnClickListener confirmClickListener;
    // The layout's own button and title colours, used while params gives a colour of 0.
    private final ColorStateList defaultCancelTextColors;
    private final ColorStateList defaultOkTextColors;
    // The layout's own button words, used while params gives no text.
    private final CharSequence defaultCancelText;
    private final CharSequence defaultOkText;
    /**
     * Bit 0x1 marks params and 0x2 marks a full rebind. The initial value -1 means everything is
     * pending.
     */
    private long mDirtyFlags = -1L;

    public RootDialogLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slots: 0 root, 1 title, 2 content, 3 cancel button, 4 button divider, 5 confirm button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private RootDialogLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (View) bindings[4]
                , (TextView) bindings[5]
        );
        // The tags were only used by mapBindings to locate the views. Clearing them frees setTag
        // for the app.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rootDialogTitle.setTag(null);
        this.rootDialogContent.setTag(null);
        this.cancelBtn.setTag(null);
        this.rootDialogButtonLine.setTag(null);
        this.okBtn.setTag(null);
        this.defaultCancelTextColors = this.cancelBtn.getTextColors();
        this.defaultOkTextColors = this.okBtn.getTextColors();
        this.defaultCancelText = this.cancelBtn.getText();
        this.defaultOkText = this.okBtn.getText();
        setRootTag(root);
        // listeners
        cancelClickListener = new OnClickListener(this, 1);
        confirmClickListener = new OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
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
        if (BindingIds.params == variableId) {
            setParams((PromptDialogParams) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setParams(@Nullable PromptDialogParams Params) {
        this.mParams = Params;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingIds.params);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PromptDialogParams params = mParams;

        // Listeners are attached only on a full rebind; they read the current params on a click.
        if ((dirtyFlags & 0x2L) != 0) {
            this.cancelBtn.setOnClickListener(cancelClickListener);
            this.okBtn.setOnClickListener(confirmClickListener);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // With null params every part is shown with the layout's own texts.
            boolean showTitle = params == null || params.isShowTitle();
            boolean showCancel = params == null || params.isShowCancel();
            boolean showConfirm = params == null || params.isShowConfirm();
            String title = params != null ? params.getTitle() : null;
            String content = params != null ? params.getContent() : null;
            String cancelText = params != null ? params.getCancelText() : null;
            String confirmText = params != null ? params.getConfirmText() : null;
            int cancelColor = params != null ? params.getCancelTextColor() : 0;
            int confirmColor = params != null ? params.getConfirmTextColor() : 0;

            TextViewBindingAdapter.setText(this.rootDialogTitle, title);
            this.rootDialogTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            TextViewBindingAdapter.setText(this.rootDialogContent, content);
            TextViewBindingAdapter.setText(this.cancelBtn, cancelText != null ? cancelText : defaultCancelText);
            TextViewBindingAdapter.setText(this.okBtn, confirmText != null ? confirmText : defaultOkText);
            // A colour of 0 keeps the layout's colour; a colour resource id is looked up.
            if (cancelColor != 0) {
                this.cancelBtn.setTextColor(PromptDialogParams.resolveColor(this.cancelBtn.getContext(), cancelColor));
            } else {
                this.cancelBtn.setTextColor(defaultCancelTextColors);
            }
            if (confirmColor != 0) {
                this.okBtn.setTextColor(PromptDialogParams.resolveColor(this.okBtn.getContext(), confirmColor));
            } else {
                this.okBtn.setTextColor(defaultOkTextColors);
            }
            this.cancelBtn.setVisibility(showCancel ? View.VISIBLE : View.GONE);
            this.okBtn.setVisibility(showConfirm ? View.VISIBLE : View.GONE);
            this.rootDialogButtonLine.setVisibility(showCancel && showConfirm ? View.VISIBLE : View.GONE);
        }
    }

    // source 1: cancel button, source 2: confirm button. Both go to the params' one listener,
    // which tells them apart by view id (cancel_btn / ok_btn).
    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        PromptDialogParams params = mParams;
        if (params != null) {
            params.onClick(view);
        }
    }
}
