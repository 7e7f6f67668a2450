/*
 * Keeps the one_video_layout views in step with a VideoStatus and sends taps on three of them to a
 * VideoUIHelp. Setters and property-change callbacks only set bits in mDirtyFlags and request a
 * rebind. executeBindings later takes those bits, re-reads only the status properties they name,
 * and writes text or visibility. Bit 0x1 means a new status object, 0x2 a new helper, 0x4 to 0x800
 * single status properties, and 0x1000 a full refresh. Each view block therefore tests its own bit
 * together with 0x1 and 0x1000.
 */
package com.torrelia.care.viewer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.generated.callback.OnClickListener;

public class OneVideoLayoutBindingImpl extends OneVideoLayoutBinding implements OnClickListener.Listener {

    /**
     * The layout includes no other layouts, so mapBindings gets nothing to resolve for includes.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an id but no bound expression, with the array slot each one fills;
     * mapBindings fills the lower slots from the layout's binding tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.online_image_bg, 13);
        sViewsWithIds.put(R.id.recording_red_iv, 14);
    }
    /**
     * Views with bindings but no public handle: slot 6 follows isLocked together with
     * snapshotLayout, and slot 8 follows isLoading together with bottomBar.
     */
    @NonNull
    private final android.widget.ImageView mboundView6;
    @NonNull
    private final android.widget.ImageView mboundView8;
    /**
     * Each listener keeps the number it was built with, and that number comes back as sourceId in
     * _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;

    public OneVideoLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root into 15 slots: 0 to 12 for tagged views, and 13 and 14 for the
        // ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private OneVideoLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observable slot, which setStatus uses through updateRegistration(0,
        // ...); bindings[0] is the root RelativeLayout.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ProgressBar) bindings[4]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // Clears the tags that mapBindings used to find these views, leaving each view's tag null.
        this.controlLayout.setTag(null);
        this.snapshotLayout.setTag(null);
        this.talkButton.setTag(null);
        this.nameText.setTag(null);
        this.loadingBar.setTag(null);
        this.mboundView6 = (android.widget.ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.widget.ImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.bottomBar.setTag(null);
        this.recordLayout.setTag(null);
        this.statusLayout.setTag(null);
        this.titleText.setTag(null);
        this.offlineBar.setTag(null);
        this.rootLayout.setTag(null);
        // Links the root view to this binding so it can be looked up from the view.
        setRootTag(root);
        // listeners
        mCallback7 = new com.torrelia.care.viewer.generated.callback.OnClickListener(this, 3);
        // The numbers 3, 1 and 2 map controlLayout, snapshotLayout and talkButton to separate
        // cases in _internalCallbackOnClick.
        mCallback5 = new com.torrelia.care.viewer.generated.callback.OnClickListener(this, 1);
        mCallback6 = new com.torrelia.care.viewer.generated.callback.OnClickListener(this, 2);
        // Replaces the all-ones initial value of mDirtyFlags with 0x1000 and requests the first
        // pass. The views thus show the null-status state and get their click listeners before any
        // variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1000 is accepted by every block in executeBindings, and it is the only bit
                // that installs the click listeners.
                mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending, including 0x2 from setUiHelp.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 44 selects setStatus and 46 selects setUiHelp; any other id returns false. A value of
        // the wrong type throws ClassCastException at the cast.
        if (44 == variableId) {
            setStatus((com.torrelia.grouping.status.VideoStatus) variable);
        }
        else if (46 == variableId) {
            setUiHelp((com.torrelia.grouping.uihelp.VideoUIHelp) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStatus(@Nullable com.torrelia.grouping.status.VideoStatus Status) {
        // Moves observation slot 0 to the new status, so its property changes reach onFieldChange;
        // passing null leaves the slot watching nothing.
        updateRegistration(0, Status);
        this.mStatus = Status;
        synchronized(this) {
            // Bit 0x1 makes every property block re-read, because any property may differ on the
            // new object.
            mDirtyFlags |= 0x1L;
        }
        // 44 is the same id setVariable maps to status, so property listeners on this binding can
        // tell which variable changed.
        notifyPropertyChanged(44);
        super.requestRebind();
    }
    @Override
    public void setUiHelp(@Nullable com.torrelia.grouping.uihelp.VideoUIHelp UiHelp) {
        // The helper is not observed, and executeBindings reads nothing from it. Bit 0x2 only
        // marks the binding pending; mUiHelp itself is read when a tap arrives.
        this.mUiHelp = UiHelp;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered, so only status changes reach this method; returning true
        // makes the base class schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeStatus((com.torrelia.grouping.status.VideoStatus) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStatus(com.torrelia.grouping.status.VideoStatus Status, int fieldId) {
        // fieldId 0 reports a change to the whole object and is treated like a new status. Each
        // other known id sets the bit of one property block; for example, 11 sets 0x4, which the
        // isPlaying block tests through mask 0x1005.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 11) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 10) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 43) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 29) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 50) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 17) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 37) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 47) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 51) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        // Ids not listed return false, so changes to properties that no view shows cause no
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a change that lands during this pass sets
        // fresh bits and gets its own pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stand for a null status: every flag stays false and maps to View.GONE,
        // and both strings stay null.
        int statusIsPlayingViewVISIBLEViewGONE = 0;
        boolean statusIsOnline = false;
        int statusIsOnlineViewVISIBLEViewGONE = 0;
        boolean statusIsSelected = false;
        int statusIsSelectedViewVISIBLEViewGONE = 0;
        int statusIsEnabledViewVISIBLEViewGONE = 0;
        boolean statusIsLocked = false;
        java.lang.String statusText = null;
        boolean statusIsEnabled = false;
        int statusIsLockedViewVISIBLEViewGONE = 0;
        boolean statusVisible = false;
        int statusVisibleViewVISIBLEViewGONE = 0;
        boolean statusIsChecked = false;
        com.torrelia.grouping.status.VideoStatus status = mStatus;
        boolean statusIsLoading = false;
        int statusIsLoadingViewVISIBLEViewGONE = 0;
        int statusIsCheckedViewVISIBLEViewGONE = 0;
        boolean statusIsPlaying = false;
        java.lang.String statusTitle = null;

        // 0x1ffd is every bit except 0x2, so a pass caused only by setUiHelp reads nothing.
        if ((dirtyFlags & 0x1ffdL) != 0) {


            // Example: status reports property 17, which sets 0x80. Since 0x80 & 0x1081 is
            // non-zero, isLoading is re-read and mboundView8 and bottomBar are later set to
            // VISIBLE or GONE. Blocks such as 0x1041 are skipped.
            if ((dirtyFlags & 0x1081L) != 0) {
                    // read status.isLoading()
                    statusIsLoading = (status != null) ? status.isLoading() : false;
                if((dirtyFlags & 0x1081L) != 0) {
                    if(statusIsLoading) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }


                    // read status.isLoading() ? View.VISIBLE : View.GONE
                    statusIsLoadingViewVISIBLEViewGONE = ((statusIsLoading) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x1041L) != 0) {
                    // read status.isLocked()
                    statusIsLocked = (status != null) ? status.isLocked() : false;
                if((dirtyFlags & 0x1041L) != 0) {
                    if(statusIsLocked) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }


                    // read status.isLocked() ? View.VISIBLE : View.GONE
                    statusIsLockedViewVISIBLEViewGONE = ((statusIsLocked) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x1101L) != 0) {
                    // read status.isSelected()
                    statusIsSelected = (status != null) ? status.isSelected() : false;
                if((dirtyFlags & 0x1101L) != 0) {
                    if(statusIsSelected) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }


                    // read status.isSelected() ? View.VISIBLE : View.GONE
                    statusIsSelectedViewVISIBLEViewGONE = ((statusIsSelected) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The text value goes to titleText, while the title read below goes to nameText.
            if ((dirtyFlags & 0x1801L) != 0) {
                    // read status.text
                    statusText = (status != null) ? status.getText() : null;
            }
            if ((dirtyFlags & 0x1011L) != 0) {
                    // read status.visible
                    statusVisible = (status != null) ? status.getVisible() : false;
                if((dirtyFlags & 0x1011L) != 0) {
                    if(statusVisible) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }


                    // read status.visible ? View.VISIBLE : View.GONE
                    statusVisibleViewVISIBLEViewGONE = ((statusVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x1201L) != 0) {
                    // read status.isOnline()
                    statusIsOnline = (status != null) ? status.isOnline() : false;
                if((dirtyFlags & 0x1201L) != 0) {
                    if(statusIsOnline) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }


                    // read status.isOnline() ? View.VISIBLE : View.GONE
                    statusIsOnlineViewVISIBLEViewGONE = ((statusIsOnline) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x1021L) != 0) {
                    // read status.isChecked()
                    statusIsChecked = (status != null) ? status.isChecked() : false;
                if((dirtyFlags & 0x1021L) != 0) {
                    if(statusIsChecked) {
                            dirtyFlags |= 0x10000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000L;
                    }
                }


                    // read status.isChecked() ? View.VISIBLE : View.GONE
                    statusIsCheckedViewVISIBLEViewGONE = ((statusIsChecked) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x1009L) != 0) {
                    // read status.title
                    statusTitle = (status != null) ? status.getTitle() : null;
            }
            if ((dirtyFlags & 0x1401L) != 0) {
                    // read status.isEnabled()
                    statusIsEnabled = (status != null) ? status.isEnabled() : false;
                if((dirtyFlags & 0x1401L) != 0) {
                    if(statusIsEnabled) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }


                    // read status.isEnabled() ? View.VISIBLE : View.GONE
                    statusIsEnabledViewVISIBLEViewGONE = ((statusIsEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x1005L) != 0) {
                    // read status.isPlaying()
                    statusIsPlaying = (status != null) ? status.isPlaying() : false;
                if((dirtyFlags & 0x1005L) != 0) {
                    if(statusIsPlaying) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }


                    // read status.isPlaying() ? View.VISIBLE : View.GONE
                    statusIsPlayingViewVISIBLEViewGONE = ((statusIsPlaying) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // Each view is written only when its bits are set, so views outside the changed properties
        // keep whatever state they had.
        if ((dirtyFlags & 0x1201L) != 0) {

            this.controlLayout.setVisibility(statusIsOnlineViewVISIBLEViewGONE);
        }
        // The listener objects never change, so they are attached only on a full refresh.
        if ((dirtyFlags & 0x1000L) != 0) {

            this.controlLayout.setOnClickListener(mCallback7);
            this.snapshotLayout.setOnClickListener(mCallback5);
            this.talkButton.setOnClickListener(mCallback6);
        }
        // One isLocked value drives the visibility of both snapshotLayout and mboundView6.
        if ((dirtyFlags & 0x1041L) != 0) {

            this.snapshotLayout.setVisibility(statusIsLockedViewVISIBLEViewGONE);
            this.mboundView6.setVisibility(statusIsLockedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1101L) != 0) {

            this.talkButton.setVisibility(statusIsSelectedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1009L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, statusTitle);
        }
        if ((dirtyFlags & 0x1021L) != 0) {

            this.loadingBar.setVisibility(statusIsCheckedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1081L) != 0) {

            this.mboundView8.setVisibility(statusIsLoadingViewVISIBLEViewGONE);
            this.bottomBar.setVisibility(statusIsLoadingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1005L) != 0) {

            this.recordLayout.setVisibility(statusIsPlayingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1401L) != 0) {

            this.statusLayout.setVisibility(statusIsEnabledViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1801L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, statusText);
        }
        if ((dirtyFlags & 0x1011L) != 0) {

            this.offlineBar.setVisibility(statusVisibleViewVISIBLEViewGONE);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId 1 comes from snapshotLayout, 2 from talkButton and 3 from controlLayout.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                com.torrelia.grouping.uihelp.VideoUIHelp uiHelp = mUiHelp;
                // mUiHelp is copied into a local first, so a setUiHelp(null) from another thread
                // cannot land between the null check and the call.
                boolean uiHelpJavaLangObjectNull = (uiHelp) != (null);
                if (uiHelpJavaLangObjectNull) {
                    // All three sources pass the tapped view, the helper's deviceId and the
                    // constant 1, so only the view argument tells them apart.
                    uiHelp.onClicked(callbackArg_0, uiHelp.deviceId, 1);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.torrelia.grouping.uihelp.VideoUIHelp uiHelp = mUiHelp;
                boolean uiHelpJavaLangObjectNull = (uiHelp) != (null);
                if (uiHelpJavaLangObjectNull) {
                    uiHelp.onClicked(callbackArg_0, uiHelp.deviceId, 1);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                com.torrelia.grouping.uihelp.VideoUIHelp uiHelp = mUiHelp;
                boolean uiHelpJavaLangObjectNull = (uiHelp) != (null);
                if (uiHelpJavaLangObjectNull) {
                    uiHelp.onClicked(callbackArg_0, uiHelp.deviceId, 1);
                }
                break;
            }
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
