/*
 * Implements the prompt dialog binding: it keeps dirty bits for its two variables and, on each
 * rebind, copies the content bean's texts, colors and visibility flags onto the views. Setting
 * content or callback marks a bit and requests a rebind; executeBindings snapshots and clears the
 * bits under a lock, then updates views only for the parts that changed. Edits to the file name
 * field flow back into the content bean through an inverse listener, and clicks arrive through
 * _internalCallbackOnClick, which reads the current callback and content at click time.
 */
package com.torrelia.framwork.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrelia.framwork.R;
import com.torrelia.framwork.BindingIds;
import com.torrelia.framwork.bean.DialogContentBean;
import com.torrelia.framwork.callback.DialogCallBack;
import com.torrelia.framwork.generated.callback.OnClickListener;

public class PropmtDialogLayoutBindingImpl extends PropmtDialogLayoutBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that have no binding expressions to their slots, 10 to 14, in the
     * array that mapBindings fills.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dialog_title_layout, 10);
        sViewsWithIds.put(R.id.content_layout, 11);
        sViewsWithIds.put(R.id.clear_text, 12);
        sViewsWithIds.put(R.id.line, 13);
        sViewsWithIds.put(R.id.line5, 14);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final ImageView titleImage;
    @Nullable
    private final View.OnClickListener confirmClickListener;
    @Nullable
    private final View.OnClickListener cancelClickListener;
    // Writes the edited text back into content.fileName
    private InverseBindingListener fileNameTextChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Pulls the current edit text and stores it in the content bean; with no content set,
            // the edit is dropped.
            String fileNameEditText = TextViewBindingAdapter.getTextString(fileNameEdit);
            DialogContentBean content = mContent;
            if (content != null) {
                content.setFileName(fileNameEditText);
            }
        }
    };
    /**
     * Bits: 0x1 content changed, 0x2 callback changed, 0x4 full rebind. It starts with every bit
     * set, but the constructor's invalidateAll replaces it with 0x4.
     */
    private long mDirtyFlags = -1L;

    public PropmtDialogLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Fifteen slots, indices 0 to 14, cover the bound views and the five id-only views above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private PropmtDialogLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order decides the fields: slot 12, the view with id clear_text, becomes
        // titleImageView, while the title image driven by content is the private titleImage at
        // slot 2.
        super(bindingComponent, root, 0
                , (ImageView) bindings[12]
                , (RelativeLayout) bindings[7]
                , (RelativeLayout) bindings[11]
                , (TextView) bindings[8]
                , (TextView) bindings[6]
                , (TextView) bindings[3]
                , (TextView) bindings[1]
                , (RelativeLayout) bindings[10]
                , (RelativeLayout) bindings[4]
                , (View) bindings[13]
                , (View) bindings[14]
                , (ProgressBar) bindings[9]
                , (EditText) bindings[5]
        );
        // Clears the tags mapBindings used to locate these views.
        this.confirmLayout.setTag(null);
        this.rightButton.setTag(null);
        this.leftButton.setTag(null);
        this.contentTextView.setTag(null);
        this.titleTextView.setTag(null);
        this.editLayout.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleImage = (ImageView) bindings[2];
        this.titleImage.setTag(null);
        this.loadingProgress.setTag(null);
        this.fileNameEdit.setTag(null);
        setRootTag(root);
        // listeners
        confirmClickListener = new OnClickListener(this, 2);
        cancelClickListener = new OnClickListener(this, 1);
        // Schedules the first bind, which sets every view and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: 0x4 alone is enough because every check in executeBindings
            // includes it in its mask.
            mDirtyFlags = 0x4L;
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
        if (BindingIds.content == variableId) {
            setContent((DialogContentBean) variable);
        } else if (BindingIds.callBack == variableId) {
            setCallBack((DialogCallBack) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setContent(@Nullable DialogContentBean Content) {
        this.mContent = Content;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingIds.content);
        super.requestRebind();
    }

    @Override
    public void setCallBack(@Nullable DialogCallBack CallBack) {
        this.mCallBack = CallBack;
        synchronized (this) {
            // No view depends on this bit; the callback is read when a click happens, so this
            // rebind changes nothing on screen.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingIds.callBack);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no field change ever needs a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the bits under the lock means a setter running during this pass sets
        // fresh bits for another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DialogContentBean content = mContent;
        String contentTitle = null;
        int contentTitleTextColor = 0;
        String contentFileName = null;
        String contentContent = null;
        int contentLeftButtonTextColor = 0;
        String contentLeftButtonText = null;
        String contentEditTextHint = null;
        String contentRightButtonText = null;
        int contentRightButtonTextColor = 0;
        boolean contentIsTitleImageVisible = false;
        boolean contentIsLoadingVisible = false;
        boolean contentIsRenameEditVisible = false;
        int editLayoutVisibility = 0;
        int titleImageVisibility = 0;
        int titleTextVisibility = 0;
        boolean useDefaultTitleColor = false;
        int rightButtonVisibility = 0;
        int loadingVisibility = 0;
        int contentTextVisibility = 0;

        // Content-derived values are recomputed when the content bit (0x1) or the full-rebind bit
        // (0x4) is set.
        if ((dirtyFlags & 0x5L) != 0) {
            // With no content, every local keeps its default (texts null, colors 0, all flags
            // false), so the title text, right button and content text show, the title image,
            // loading bar and edit field are hidden, and the title gets the default color.
            if (content != null) {
                contentLeftButtonTextColor = content.getLeftBtnTextColor();
                contentIsTitleImageVisible = content.isTitleImageVisible();
                contentTitle = content.getTitle();
                contentFileName = content.getFileName();
                contentEditTextHint = content.getEditTextHint();
                contentRightButtonTextColor = content.getRightBtnTextColor();
                contentTitleTextColor = content.getTitleTextColor();
                contentIsLoadingVisible = content.isLoadingVisible();
                contentContent = content.getContent();
                contentRightButtonText = content.getRightBtnText();
                contentIsRenameEditVisible = content.isRenameEditVisible();
                contentLeftButtonText = content.getLeftBtnText();
            }
            // These higher bits only record which branch was taken; no code below reads them.
            if ((dirtyFlags & 0x5L) != 0) {
                if (contentIsTitleImageVisible) {
                    dirtyFlags |= 0x100L | 0x10000L;
                } else {
                    dirtyFlags |= 0x80L | 0x8000L;
                }
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if (contentIsLoadingVisible) {
                    dirtyFlags |= 0x400L | 0x4000L;
                } else {
                    dirtyFlags |= 0x200L | 0x2000L;
                }
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if (contentIsRenameEditVisible) {
                    dirtyFlags |= 0x10L | 0x1000L;
                } else {
                    dirtyFlags |= 0x8L | 0x800L;
                }
            }

            // Example: isLoadingVisible true hides the right button and shows the progress bar;
            // isRenameEditVisible true shows the edit layout and hides the content text.
            editLayoutVisibility = contentIsRenameEditVisible ? View.VISIBLE : View.GONE;
            titleImageVisibility = contentIsTitleImageVisible ? View.VISIBLE : View.GONE;
            titleTextVisibility = contentIsTitleImageVisible ? View.GONE : View.VISIBLE;
            // a title color of 0 means "not set", so the default color is used
            useDefaultTitleColor = contentTitleTextColor == 0;
            rightButtonVisibility = contentIsLoadingVisible ? View.GONE : View.VISIBLE;
            loadingVisibility = contentIsLoadingVisible ? View.VISIBLE : View.GONE;
            contentTextVisibility = contentIsRenameEditVisible ? View.GONE : View.VISIBLE;
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= useDefaultTitleColor ? 0x40L : 0x20L;
            }
        }
        long contentDirty = dirtyFlags & 0x5L;
        // A stored title color of 0 picks the color_FF030303 resource, while any nonzero color is
        // applied as is; the 0 fallback for clean content is never used, since the text color is
        // only set inside the content block.
        int titleTextColor = contentDirty != 0
                ? (useDefaultTitleColor ? getColorFromResource(this.titleTextView, R.color.color_FF030303) : contentTitleTextColor)
                : 0;

        // Listeners and the text watcher are attached only on a full rebind, that is, the first
        // bind or one after invalidateAll, not on every content change.
        if ((dirtyFlags & 0x4L) != 0) {
            this.confirmLayout.setOnClickListener(confirmClickListener);
            this.leftButton.setOnClickListener(cancelClickListener);
            // The before, on and after hooks are null; only the inverse listener reacts to text
            // changes, writing them into content.fileName.
            TextViewBindingAdapter.setTextWatcher(this.fileNameEdit, null, null, null, fileNameTextChanged);
        }
        if (contentDirty != 0) {
            TextViewBindingAdapter.setText(this.rightButton, contentRightButtonText);
            this.rightButton.setTextColor(contentRightButtonTextColor);
            this.rightButton.setVisibility(rightButtonVisibility);
            TextViewBindingAdapter.setText(this.leftButton, contentLeftButtonText);
            this.leftButton.setTextColor(contentLeftButtonTextColor);
            TextViewBindingAdapter.setText(this.contentTextView, contentContent);
            this.contentTextView.setVisibility(contentTextVisibility);
            TextViewBindingAdapter.setText(this.titleTextView, contentTitle);
            this.titleTextView.setTextColor(titleTextColor);
            this.titleTextView.setVisibility(titleTextVisibility);
            this.editLayout.setVisibility(editLayoutVisibility);
            this.titleImage.setVisibility(titleImageVisibility);
            this.loadingProgress.setVisibility(loadingVisibility);
            TextViewBindingAdapter.setText(this.fileNameEdit, contentFileName);
            this.fileNameEdit.setHint(contentEditTextHint);
        }
    }

    // source 1: left button (cancel), source 2: confirm layout
    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        // Fields are read at click time, so a callback set after the last rebind is still used.
        DialogContentBean content = mContent;
        DialogCallBack callBack = mCallBack;

        switch (sourceId) {
            // Confirm runs only when both callback and content are set, and passes the content's
            // file name, which the watcher keeps in step with the edit field.
            case 2: {
                boolean callBackAndContentNotNull = false;
                if (callBack != null) {
                    callBackAndContentNotNull = content != null;
                }
                if (callBackAndContentNotNull) {
                    callBack.onConfirm(content.getFileName());
                }
                break;
            }
            // Cancel needs only the callback; other source ids do nothing.
            case 1: {
                if (callBack != null) {
                    callBack.onCancel();
                }
                break;
            }
        }
    }
}
