/*
 * Holds the views of the light-setting sheet as non-null final fields and provides static inflate
 * and bind entry points that pass R.layout.light_setting to ViewDataBinding. It declares no
 * bindable variables, so a caller only gets the binding and then works with its views. The
 * constructor receives views that the concrete class has already found and cast, in the fixed
 * parameter order shown.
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
 * Binding for R.layout.light_setting, the white-light sheet of devices without timed periods: automatic, infrared, or on for 1, 3, 6 or 10 minutes. The rows call the activity's openLight1/3/6/10, setLightAuto and setLightIR through android:onClick.
 */
public abstract class LightSettingBinding extends ViewDataBinding {
    /**
     * Each option appears as two separate fields, a row and its icon (for example lightOpen3 and
     * lightOpen3Iv), filled from different slots, so the row and its icon are changed
     * independently.
     */
    @NonNull
    public final LinearLayout lightAuto;
    @NonNull
    public final ImageView lightAutoIv;
    @NonNull
    public final Button lightCancelBtn;
    @NonNull
    public final LinearLayout lightIr;
    @NonNull
    public final ImageView lightIrIv;
    @NonNull
    public final LinearLayout lightOpen1;
    @NonNull
    public final LinearLayout lightOpen10;
    @NonNull
    public final ImageView lightOpen10Iv;
    @NonNull
    public final ImageView lightOpen1Iv;
    @NonNull
    public final LinearLayout lightOpen3;
    @NonNull
    public final ImageView lightOpen3Iv;
    @NonNull
    public final LinearLayout lightOpen6;
    @NonNull
    public final ImageView lightOpen6Iv;
    /**
     * The layout root, slot 0 in the concrete class; hiding it hides the whole sheet.
     */
    @NonNull
    public final LinearLayout lightSetting;

    /**
     * The order is alphabetical by name, so lightOpen10 and lightOpen10Iv come before
     * lightOpen1Iv, because the character '0' sorts before 'I'. Callers must match this order
     * exactly, since many parameters share a type.
     */
    protected LightSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout lightAuto,
            ImageView lightAutoIv,
            Button lightCancelBtn,
            LinearLayout lightIr,
            ImageView lightIrIv,
            LinearLayout lightOpen1,
            LinearLayout lightOpen10,
            ImageView lightOpen10Iv,
            ImageView lightOpen1Iv,
            LinearLayout lightOpen3,
            ImageView lightOpen3Iv,
            LinearLayout lightOpen6,
            ImageView lightOpen6Iv,
            LinearLayout lightSetting) {
        // The concrete class passes 0 here because it watches no observables.
        super(_bindingComponent, _root, _localFieldCount);
        this.lightAuto = lightAuto;
        this.lightAutoIv = lightAutoIv;
        this.lightCancelBtn = lightCancelBtn;
        this.lightIr = lightIr;
        this.lightIrIv = lightIrIv;
        this.lightOpen1 = lightOpen1;
        this.lightOpen10 = lightOpen10;
        this.lightOpen10Iv = lightOpen10Iv;
        this.lightOpen1Iv = lightOpen1Iv;
        this.lightOpen3 = lightOpen3;
        this.lightOpen3Iv = lightOpen3Iv;
        this.lightOpen6 = lightOpen6;
        this.lightOpen6Iv = lightOpen6Iv;
        this.lightSetting = lightSetting;
    }

    @NonNull
    public static LightSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component; root supplies layout params even when
        // attachToRoot is false.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LightSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates light_setting and returns the binding ViewDataBinding makes for it.
        return ViewDataBinding.<LightSettingBinding>inflateInternal(inflater, R.layout.light_setting, root, attachToRoot, component);
    }

    @NonNull
    public static LightSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the caller supplies layout params when it adds the root.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LightSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The null parent and false match the one-argument overload.
        return ViewDataBinding.<LightSettingBinding>inflateInternal(inflater, R.layout.light_setting, null, false, component);
    }

    public static LightSettingBinding bind(@NonNull View view) {
        // For a view already inflated from light_setting.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LightSettingBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only if the view came from R.layout.light_setting.
        return (LightSettingBinding) bind(component, view, R.layout.light_setting);
    }
}
