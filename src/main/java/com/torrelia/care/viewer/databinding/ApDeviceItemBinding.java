/*
 * Holds the views of one device card as typed fields, so callers reach them without findViewById.
 * ApDeviceItemBindingImpl finds them by id and hands them to the constructor, and after that they
 * never change. The card declares no binding variables, so everything the card shows is set by
 * code that reads these fields.
 */
package com.torrelia.care.viewer.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for ap_device_item: the device card of the AP-direct screen (name, picture, status
 * icons and the message, playback and settings entries). deviceNameTv is the card's device_name.
 */
public abstract class ApDeviceItemBinding extends ViewDataBinding {
    /**
     * alarmMessageLayout, backSeeLayout and settingLayout are typed only as View, so callers can
     * attach click listeners to them but cannot call any view-specific methods.
     */
    @NonNull
    public final View alarmMessageLayout;
    @NonNull
    public final View backSeeLayout;
    @NonNull
    public final View colorNightView;
    @NonNull
    public final View deviceContentLayout;
    @NonNull
    public final AppCompatTextView deviceNameTv;
    @NonNull
    public final AppCompatImageView deviceScreenshot;
    /**
     * Typed as AppCompatRadioButton, unlike the other status views, so callers can use its checked
     * state.
     */
    @NonNull
    public final AppCompatRadioButton deviceStatusIcon;
    @NonNull
    public final View deviceStatusLayout;
    @NonNull
    public final View extraView;
    @NonNull
    public final TextView msgIlegalTv;
    @NonNull
    public final View photoFrameView;
    /**
     * A TextView rather than an ImageView, so it can hold text.
     */
    @NonNull
    public final TextView redIcon;
    @NonNull
    public final View settingLayout;

    /**
     * Takes the thirteen views in field order. _localFieldCount is the number of observed fields
     * the superclass tracks; ApDeviceItemBindingImpl passes 0 because nothing here is observed.
     */
    protected ApDeviceItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  View alarmMessageLayout, View backSeeLayout, View colorNightView,
                                  View deviceContentLayout, AppCompatTextView deviceNameTv,
                                  AppCompatImageView deviceScreenshot, AppCompatRadioButton deviceStatusIcon,
                                  View deviceStatusLayout, View extraView, TextView msgIlegalTv,
                                  View photoFrameView, TextView redIcon, View settingLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.alarmMessageLayout = alarmMessageLayout;
        this.backSeeLayout = backSeeLayout;
        this.colorNightView = colorNightView;
        this.deviceContentLayout = deviceContentLayout;
        this.deviceNameTv = deviceNameTv;
        this.deviceScreenshot = deviceScreenshot;
        this.deviceStatusIcon = deviceStatusIcon;
        this.deviceStatusLayout = deviceStatusLayout;
        this.extraView = extraView;
        this.msgIlegalTv = msgIlegalTv;
        this.photoFrameView = photoFrameView;
        this.redIcon = redIcon;
        this.settingLayout = settingLayout;
    }
}
