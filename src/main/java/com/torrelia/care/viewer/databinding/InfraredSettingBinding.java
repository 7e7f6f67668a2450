/*
 * Declares the night-vision sheet's views and the static factories that create its binding. A
 * binding is created either by inflating infrared_setting or by attaching to a view that already
 * has that layout. The factories only resolve a binding through the data-binding library; the
 * concrete subclass fills the fields.
 */
package com.torrelia.care.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrelia.care.viewer.R;

/**
 * Binding for R.layout.infrared_setting, the night-vision sheet: automatic infrared, or infrared off for 10 minutes. The rows call the activity's autoIRLed and closeIRLed10 through android:onClick.
 */
public abstract class InfraredSettingBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout infraredSetting;
    @NonNull
    public final LinearLayout irAuto;
    @NonNull
    public final ImageView irAutoIv;
    @NonNull
    public final Button irCancelBtn;
    @NonNull
    public final LinearLayout irClose10;
    @NonNull
    public final ImageView irClose10Iv;

    /**
     * The views arrive already found, in this order, and the final fields keep them fixed for the
     * binding's life. infraredSetting receives the sheet's root view.
     */
    protected InfraredSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout infraredSetting,
            LinearLayout irAuto,
            ImageView irAutoIv,
            Button irCancelBtn,
            LinearLayout irClose10,
            ImageView irClose10Iv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.infraredSetting = infraredSetting;
        this.irAuto = irAuto;
        this.irAutoIv = irAutoIv;
        this.irCancelBtn = irCancelBtn;
        this.irClose10 = irClose10;
        this.irClose10Iv = irClose10Iv;
    }

    @NonNull
    public static InfraredSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component held by DataBindingUtil, which is null unless one has been
        // set there.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static InfraredSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates the layout with the given parent and returns the binding the library created
        // for it. With attachToRoot false, the view gets the parent's layout params but is not
        // added to the parent.
        return ViewDataBinding.<InfraredSettingBinding>inflateInternal(inflater, R.layout.infrared_setting, root, attachToRoot, component);
    }

    @NonNull
    public static InfraredSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static InfraredSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the root takes no layout params from one and is not attached anywhere.
        return ViewDataBinding.<InfraredSettingBinding>inflateInternal(inflater, R.layout.infrared_setting, null, false, component);
    }

    public static InfraredSettingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static InfraredSettingBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks up the binding made for infrared_setting and builds it over the given view without
        // inflating anything.
        return (InfraredSettingBinding) bind(component, view, R.layout.infrared_setting);
    }
}
