/*
 * Concrete binding for new_light_setting that resolves every identified view and keeps the
 * dirty-flag state the data binding runtime expects. A static table gives each view id a slot
 * number. The public constructor has mapBindings walk the root into a 40-slot array, and the
 * private constructor casts each slot into the matching parent field. Construction ends with
 * invalidateAll, which sets a dirty bit and requests a rebind. The later executeBindings call only
 * clears the flags, because no view value is computed here. The activity variable is stored but
 * never causes a rebind.
 */
package com.torrelia.care.viewer.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.GroupLiveVideoActivity1;

public class NewLightSettingBindingImpl extends NewLightSettingBinding {

    /**
     * Null because the layout has no included sub-layouts to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots run from 1 to 39; slot 0 is the root RelativeLayout. For example, R.id.add_text
        // maps to 37, and the private constructor casts bindings[37] to TextView to become
        // addText. The array size passed to mapBindings must stay at least the highest slot plus
        // one.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textView0, 1);
        sViewsWithIds.put(R.id.view5, 2);
        sViewsWithIds.put(R.id.view6, 3);
        sViewsWithIds.put(R.id.light_auto, 4);
        sViewsWithIds.put(R.id.light_ir, 5);
        sViewsWithIds.put(R.id.textView9, 6);
        sViewsWithIds.put(R.id.textView10, 7);
        sViewsWithIds.put(R.id.new_light_auto_iv, 8);
        sViewsWithIds.put(R.id.textView11, 9);
        sViewsWithIds.put(R.id.textView12, 10);
        sViewsWithIds.put(R.id.new_light_ir_iv, 11);
        sViewsWithIds.put(R.id.custom_time_period_layout, 12);
        sViewsWithIds.put(R.id.custom_time_period, 13);
        sViewsWithIds.put(R.id.custom_time_period_content, 14);
        sViewsWithIds.put(R.id.line11, 15);
        sViewsWithIds.put(R.id.white_light_on_time_group, 16);
        sViewsWithIds.put(R.id.line7, 17);
        sViewsWithIds.put(R.id.time_1_group, 18);
        sViewsWithIds.put(R.id.time_slot_1, 19);
        sViewsWithIds.put(R.id.time_slot_1_layout, 20);
        sViewsWithIds.put(R.id.time_slot_1_time, 21);
        sViewsWithIds.put(R.id.time_slot_1_week, 22);
        sViewsWithIds.put(R.id.time_slot_1_checked_layout, 23);
        sViewsWithIds.put(R.id.time_slot_1_checked, 24);
        sViewsWithIds.put(R.id.line8, 25);
        sViewsWithIds.put(R.id.time_2_group, 26);
        sViewsWithIds.put(R.id.time_slot_2, 27);
        sViewsWithIds.put(R.id.time_slot_2_layout, 28);
        sViewsWithIds.put(R.id.time_slot_2_time, 29);
        sViewsWithIds.put(R.id.time_slot_2_week, 30);
        sViewsWithIds.put(R.id.time_slot_2_checked_layout, 31);
        sViewsWithIds.put(R.id.time_slot_2_checked, 32);
        sViewsWithIds.put(R.id.line10, 33);
        sViewsWithIds.put(R.id.added_group, 34);
        sViewsWithIds.put(R.id.added_view, 35);
        sViewsWithIds.put(R.id.added_icon, 36);
        sViewsWithIds.put(R.id.add_text, 37);
        sViewsWithIds.put(R.id.line9, 38);
        sViewsWithIds.put(R.id.new_light_cancel_btn, 39);
    }

    /**
     * Starts with every bit set. invalidateAll at the end of construction narrows it to 0x2, and
     * executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1L;

    public NewLightSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 40 is the slot count: indexes 0 to 39 from the table above. A new identified view needs
        // a free index below this count, or the count must grow.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds));
    }

    /**
     * The 0 passed to super means no observable local fields, which matches onFieldChange always
     * returning false.
     */
    private NewLightSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[37]
                , (Group) bindings[34]
                , (ImageView) bindings[36]
                , (View) bindings[35]
                , (TextView) bindings[13]
                , (TextView) bindings[14]
                , (View) bindings[12]
                , (View) bindings[4]
                , (View) bindings[5]
                , (View) bindings[33]
                , (View) bindings[15]
                , (View) bindings[17]
                , (View) bindings[25]
                , (View) bindings[38]
                , (ImageView) bindings[8]
                , (Button) bindings[39]
                , (ImageView) bindings[11]
                , (RelativeLayout) bindings[0]
                , (TextView) bindings[1]
                , (TextView) bindings[7]
                , (TextView) bindings[9]
                , (TextView) bindings[10]
                , (TextView) bindings[6]
                , (Group) bindings[18]
                , (Group) bindings[26]
                , (View) bindings[19]
                , (CheckBox) bindings[24]
                , (LinearLayout) bindings[23]
                , (LinearLayout) bindings[20]
                , (TextView) bindings[21]
                , (TextView) bindings[22]
                , (View) bindings[27]
                , (CheckBox) bindings[32]
                , (LinearLayout) bindings[31]
                , (LinearLayout) bindings[28]
                , (TextView) bindings[29]
                , (TextView) bindings[30]
                , (View) bindings[2]
                , (View) bindings[3]
                , (Group) bindings[16]
        );
        // Clears the layout tag the root carries for binding lookup. setRootTag then attaches this
        // binding to the root so the library can find it from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Ensures the first scheduled pass runs executeBindings, even though that pass only clears
        // the flags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment rather than OR, so any other pending bits are replaced by this single
            // bit.
            mDirtyFlags = 0x2L;
        }
        // Schedules a pending bind instead of running it now; executePendingBindings can force it
        // immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that setters and executeBindings use, so a
        // concurrent clear is not half-seen.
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
        // 46 is the generated id for activity. Any other id returns false, telling the caller this
        // layout has no such variable. A value of the wrong type throws ClassCastException on the
        // cast.
        if (46 == variableId) {
            setActivity((GroupLiveVideoActivity1) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setActivity(@Nullable GroupLiveVideoActivity1 Activity) {
        // Stores only. There is no notifyPropertyChanged and no rebind, so observers of this
        // binding are not told about the change.
        this.activity = Activity;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is registered for observation, so every change notification is reported as not
        // handled.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flags is the whole bind step; afterwards hasPendingBindings reports
            // false.
            mDirtyFlags = 0;
        }
    }
}
