/*
 * Finds each view of the landscape overlay once, by id, and passes the views to the base
 * constructor, then keeps one dirty flag that tells the binding framework whether a pass is
 * pending. The static table gives each view id a slot in the array that mapBindings fills. The
 * private constructor casts each slot into the base constructor's parameters and ends by marking
 * the binding dirty. setVariable accepts the two variables by id and stores them without asking
 * for a rebind, and executeBindings only resets the flag.
 */
package com.torrelia.care.viewer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.torrelia.care.view.RockerView;
import com.torrelia.care.viewer.main.GroupLiveVideoActivity1;
import com.torrelia.care.viewer.main.PtzStatus;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrelia.care.viewer.R;

/**
 * Binding with no layout expressions: executeBindings only clears the dirty flags, so this class
 * never writes to the views (the variables are only stored).
 */
public class LandscapelivevideocontrolBindingImpl extends LandscapelivevideocontrolBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are no included layouts, so mapBindings creates no child bindings.
        sIncludes = null;
        // Slot 0 is the root; every view with an id has its own slot.
        sViewsWithIds = new SparseIntArray();
        // These slot numbers are the indices the private constructor reads. If one changes here
        // but not there, the constructor gets the wrong view or throws a ClassCastException.
        sViewsWithIds.put(R.id.relative_up, 1);
        sViewsWithIds.put(R.id.land_back_ll, 2);
        sViewsWithIds.put(R.id.land_camera_name, 3);
        sViewsWithIds.put(R.id.relative_down, 4);
        sViewsWithIds.put(R.id.landscape_sound_image, 5);
        sViewsWithIds.put(R.id.landscape_mic_image, 6);
        sViewsWithIds.put(R.id.landscape_record_video, 7);
        sViewsWithIds.put(R.id.landscape_cap_img, 8);
        sViewsWithIds.put(R.id.land_control_img_rl, 9);
        sViewsWithIds.put(R.id.land_control_img, 10);
        sViewsWithIds.put(R.id.land_control_button, 11);
        sViewsWithIds.put(R.id.land_quality_btn_ll, 12);
        sViewsWithIds.put(R.id.land_current_quality_tv, 13);
        sViewsWithIds.put(R.id.screen_all_ll, 14);
        sViewsWithIds.put(R.id.screen_all, 15);
        sViewsWithIds.put(R.id.land_left_rocker_rl, 16);
        sViewsWithIds.put(R.id.land_left_rocker, 17);
        sViewsWithIds.put(R.id.land_left_control_up_pressed_iv, 18);
        sViewsWithIds.put(R.id.land_left_control_down_pressed_iv, 19);
        sViewsWithIds.put(R.id.land_left_control_left_pressed_iv, 20);
        sViewsWithIds.put(R.id.land_left_control_right_pressed_iv, 21);
        sViewsWithIds.put(R.id.land_right_rocker_rl, 22);
        sViewsWithIds.put(R.id.land_right_rocker, 23);
        sViewsWithIds.put(R.id.land_right_control_up_pressed_iv, 24);
        sViewsWithIds.put(R.id.land_right_control_down_pressed_iv, 25);
        sViewsWithIds.put(R.id.land_right_control_left_pressed_iv, 26);
        sViewsWithIds.put(R.id.land_right_control_right_pressed_iv, 27);
    }

    /**
     * Starts with every bit set. The constructor's invalidateAll narrows it to 0x1 and
     * executeBindings sets it to 0. Only zero versus nonzero is ever tested.
     */
    private long mDirtyFlags = -1L;

    public LandscapelivevideocontrolBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 28 is the slot count: the root in slot 0 plus the 27 ids in the table, so indices 0 to
        // 27 are filled.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }

    private LandscapelivevideocontrolBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 matches onFieldChange returning false. The first argument,
        // landBackLl, is slot 2 from R.id.land_back_ll, and landScreenRl is slot 0, the root.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[2]
                , (TextView) bindings[3]
                , (ImageView) bindings[11]
                , (ImageView) bindings[10]
                , (RelativeLayout) bindings[9]
                , (TextView) bindings[13]
                , (ImageView) bindings[19]
                , (ImageView) bindings[20]
                , (ImageView) bindings[21]
                , (ImageView) bindings[18]
                , (RockerView) bindings[17]
                , (RelativeLayout) bindings[16]
                , (LinearLayout) bindings[12]
                , (ImageView) bindings[25]
                , (ImageView) bindings[26]
                , (ImageView) bindings[27]
                , (ImageView) bindings[24]
                , (RockerView) bindings[23]
                , (RelativeLayout) bindings[22]
                , (RelativeLayout) bindings[0]
                , (ImageView) bindings[8]
                , (ImageView) bindings[6]
                , (ImageView) bindings[7]
                , (ImageView) bindings[5]
                , (RelativeLayout) bindings[4]
                , (RelativeLayout) bindings[1]
                , (ImageView) bindings[15]
                , (LinearLayout) bindings[14]
        );
        // Clears the root's plain tag, then setRootTag records this binding on the root, so
        // DataBindingUtil.getBinding on that view returns this object.
        this.landScreenRl.setTag(null);
        setRootTag(root);
        // Runs last, after every field is assigned, so the first scheduled pass sees a fully built
        // binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Writes to the flag share this object's lock with hasPendingBindings and executeBindings.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Called after the lock is released; the framework decides when executeBindings runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending. The flag is nonzero from construction or
            // invalidateAll until executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids are matched as literals: 46 selects setActivity and 70 selects setPtzStatus. An
        // object of the wrong type throws ClassCastException at the cast, and any other id returns
        // false without storing anything.
        if (46 == variableId) {
            setActivity((GroupLiveVideoActivity1) variable);
        } else if (70 == variableId) {
            setPtzStatus((PtzStatus) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setActivity(@Nullable GroupLiveVideoActivity1 activity) {
        // Only stores the value. Neither setter notifies listeners or requests a rebind, so no
        // view changes.
        this.activity = activity;
    }

    @Override
    public void setPtzStatus(@Nullable PtzStatus ptzStatus) {
        this.ptzStatus = ptzStatus;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no outside change can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole pass; with no layout expressions, no view is written.
            mDirtyFlags = 0;
        }
    }
}
