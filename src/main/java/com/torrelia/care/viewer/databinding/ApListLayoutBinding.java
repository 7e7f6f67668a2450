/*
 * Gives the AP-direct screen typed access to its exit text, its Wi-Fi button and the card's own
 * ApDeviceItemBinding. inflate and bind both build the binding through the default binding
 * component.
 */
package com.torrelia.care.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrelia.care.viewer.R;

/**
 * Binding for ap_list_layout, the AP-direct device screen: the exit text, the device card
 * (ap_device_item, included as device_item) and the set-Wi-Fi button.
 */
public abstract class ApListLayoutBinding extends ViewDataBinding {
    @NonNull
    public final Button configSettingWifiBtn;
    /**
     * The card is a nested binding, not a view: reach its views through it, as in
     * deviceItem.deviceNameTv.
     */
    @NonNull
    public final ApDeviceItemBinding deviceItem;
    @NonNull
    public final TextView rightTv;

    protected ApListLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  Button configSettingWifiBtn, ApDeviceItemBinding deviceItem, TextView rightTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.configSettingWifiBtn = configSettingWifiBtn;
        this.deviceItem = deviceItem;
        this.rightTv = rightTv;
    }

    /**
     * attachToRoot works as in LayoutInflater: when it is true, the inflated layout is added to
     * root.
     */
    @NonNull
    public static ApListLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ApListLayoutBinding>inflateInternal(inflater, R.layout.ap_list_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * view must be the root of an ap_list_layout; the result is cast to this type.
     */
    public static ApListLayoutBinding bind(@NonNull View view) {
        return (ApListLayoutBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.ap_list_layout);
    }
}
