/*
 * Abstract data binding for the new_light_setting layout. It keeps one final reference to each
 * identified view in that layout, plus a bindable activity variable, and offers static factories
 * to obtain an instance. Every inflate overload ends in ViewDataBinding.inflateInternal, and every
 * bind overload ends in the library's lookup for R.layout.new_light_setting. Both paths build the
 * concrete subclass, which passes each view to the protected constructor. Callers then use the
 * public view fields directly and hand the screen's activity to the abstract setter.
 */
package com.torrelia.care.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.GroupLiveVideoActivity1;

/**
 * Each view field has exactly one matching constructor parameter. A field added or removed here
 * must be matched in that parameter list and in the subclass's cast list, in the same order.
 */
public abstract class NewLightSettingBinding extends ViewDataBinding {
    @NonNull
    public final TextView addText;
    @NonNull
    public final Group addedGroup;
    @NonNull
    public final ImageView addedIcon;
    @NonNull
    public final View addedView;
    @NonNull
    public final TextView customTimePeriod;
    @NonNull
    public final TextView customTimePeriodContent;
    @NonNull
    public final View customTimePeriodLayout;
    @NonNull
    public final View lightAuto;
    @NonNull
    public final View lightIr;
    @NonNull
    public final View line10;
    @NonNull
    public final View line11;
    @NonNull
    public final View line7;
    @NonNull
    public final View line8;
    @NonNull
    public final View line9;
    @NonNull
    public final ImageView newLightAutoIcon;
    @NonNull
    public final Button newLightCancelButton;
    @NonNull
    public final ImageView newLightIrIcon;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final TextView textView0;
    @NonNull
    public final TextView textView10;
    @NonNull
    public final TextView textView11;
    @NonNull
    public final TextView textView12;
    @NonNull
    public final TextView textView9;
    /**
     * A ConstraintLayout Group toggles the visibility of every view it references at once. Showing
     * or hiding time1Group or time2Group therefore shows or hides a whole time-slot row.
     */
    @NonNull
    public final Group time1Group;
    @NonNull
    public final Group time2Group;
    @NonNull
    public final View timeSlot1;
    @NonNull
    public final CheckBox timeSlot1Checked;
    @NonNull
    public final LinearLayout timeSlot1CheckedLayout;
    @NonNull
    public final LinearLayout timeSlot1Layout;
    @NonNull
    public final TextView timeSlot1Time;
    @NonNull
    public final TextView timeSlot1Week;
    @NonNull
    public final View timeSlot2;
    @NonNull
    public final CheckBox timeSlot2Checked;
    @NonNull
    public final LinearLayout timeSlot2CheckedLayout;
    @NonNull
    public final LinearLayout timeSlot2Layout;
    @NonNull
    public final TextView timeSlot2Time;
    @NonNull
    public final TextView timeSlot2Week;
    @NonNull
    public final View view5;
    @NonNull
    public final View view6;
    @NonNull
    public final Group whiteLightOnTimeGroup;
    @Bindable
    protected GroupLiveVideoActivity1 activity;

    /**
     * _localFieldCount is the number of observable fields the library should track for this
     * binding. The subclass passes 0, so nothing is observed.
     */
    protected NewLightSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                     TextView addText, Group addedGroup, ImageView addedIcon, View addedView,
                                     TextView customTimePeriod, TextView customTimePeriodContent, View customTimePeriodLayout,
                                     View lightAuto, View lightIr, View line10, View line11, View line7,
                                     View line8, View line9, ImageView newLightAutoIcon, Button newLightCancelButton,
                                     ImageView newLightIrIcon, RelativeLayout rootLayout, TextView textView0,
                                     TextView textView10, TextView textView11, TextView textView12, TextView textView9,
                                     Group time1Group, Group time2Group, View timeSlot1, CheckBox timeSlot1Checked,
                                     LinearLayout timeSlot1CheckedLayout, LinearLayout timeSlot1Layout, TextView timeSlot1Time,
                                     TextView timeSlot1Week, View timeSlot2, CheckBox timeSlot2Checked,
                                     LinearLayout timeSlot2CheckedLayout, LinearLayout timeSlot2Layout, TextView timeSlot2Time,
                                     TextView timeSlot2Week, View view5, View view6, Group whiteLightOnTimeGroup) {
        // The super call must come first. It records the root view and sizes the tracked-field
        // slots before any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.addText = addText;
        this.addedGroup = addedGroup;
        this.addedIcon = addedIcon;
        this.addedView = addedView;
        this.customTimePeriod = customTimePeriod;
        this.customTimePeriodContent = customTimePeriodContent;
        this.customTimePeriodLayout = customTimePeriodLayout;
        this.lightAuto = lightAuto;
        this.lightIr = lightIr;
        this.line10 = line10;
        this.line11 = line11;
        this.line7 = line7;
        this.line8 = line8;
        this.line9 = line9;
        this.newLightAutoIcon = newLightAutoIcon;
        this.newLightCancelButton = newLightCancelButton;
        this.newLightIrIcon = newLightIrIcon;
        this.rootLayout = rootLayout;
        this.textView0 = textView0;
        this.textView10 = textView10;
        this.textView11 = textView11;
        this.textView12 = textView12;
        this.textView9 = textView9;
        this.time1Group = time1Group;
        this.time2Group = time2Group;
        this.timeSlot1 = timeSlot1;
        this.timeSlot1Checked = timeSlot1Checked;
        this.timeSlot1CheckedLayout = timeSlot1CheckedLayout;
        this.timeSlot1Layout = timeSlot1Layout;
        this.timeSlot1Time = timeSlot1Time;
        this.timeSlot1Week = timeSlot1Week;
        this.timeSlot2 = timeSlot2;
        this.timeSlot2Checked = timeSlot2Checked;
        this.timeSlot2CheckedLayout = timeSlot2CheckedLayout;
        this.timeSlot2Layout = timeSlot2Layout;
        this.timeSlot2Time = timeSlot2Time;
        this.timeSlot2Week = timeSlot2Week;
        this.view5 = view5;
        this.view6 = view6;
        this.whiteLightOnTimeGroup = whiteLightOnTimeGroup;
    }

    /**
     * The subclass only stores the reference. It sets no dirty bit and schedules no rebind, so
     * setting the activity never refreshes any view.
     */
    public abstract void setActivity(@Nullable GroupLiveVideoActivity1 activity);

    /**
     * Returns null until setActivity has been called, and again after it is called with null.
     */
    @Nullable
    public GroupLiveVideoActivity1 getActivity() {
        return activity;
    }

    /**
     * Standard LayoutInflater semantics apply. With a non-null root and attachToRoot true, the
     * inflated tree is added to root. With attachToRoot false, root only supplies layout params.
     */
    @NonNull
    public static NewLightSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Passes an explicit binding component instead of the default one. inflateInternal inflates
     * the layout and returns the binding created for it.
     */
    @NonNull
    @Deprecated
    public static NewLightSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<NewLightSettingBinding>inflateInternal(inflater, R.layout.new_light_setting, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the returned tree is detached and has no parent-derived layout
     * params.
     */
    @NonNull
    public static NewLightSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static NewLightSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null root with attachToRoot false keeps the view unattached; the caller must add
        // binding.getRoot() to a parent itself.
        return ViewDataBinding.<NewLightSettingBinding>inflateInternal(inflater, R.layout.new_light_setting, null, false, component);
    }

    /**
     * Binds an already inflated view tree, such as one set as an activity's content, instead of
     * inflating a new one.
     */
    public static NewLightSettingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static NewLightSettingBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes view is the root of a new_light_setting layout, so the lookup returns
        // this binding type.
        return (NewLightSettingBinding) bind(component, view, R.layout.new_light_setting);
    }
}
