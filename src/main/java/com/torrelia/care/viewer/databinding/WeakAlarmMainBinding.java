/*
 * Gives typed access to the five views of the alarm banner layout, along with static entry points
 * that create the binding, either by inflating the layout or by binding a view that already shows
 * it. The inflate overloads without a component fill in DataBindingUtil's default component and
 * forward to the deprecated overloads, which call inflateInternal with R.layout.weak_alarm_main.
 * bind follows the same path for an existing view. The constructor keeps the views that the
 * subclass has found in final fields.
 */
package com.torrelia.care.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrelia.care.viewer.R;

/**
 * Binding for R.layout.weak_alarm_main, the banner that tells of an alarm from another camera while this one is live: its type icon and text, the message, and close.
 */
public abstract class WeakAlarmMainBinding extends ViewDataBinding {
    @NonNull
    public final TextView messageInfoTv;
    @NonNull
    public final ImageView messageTypeIv;
    @NonNull
    public final TextView messageTypeTv;
    /**
     * This is the layout's root itself, not a child; the subclass passes slot 0 here.
     */
    @NonNull
    public final ConstraintLayout weakAlarmView;
    @NonNull
    public final ImageButton weakCloseBtn;

    protected WeakAlarmMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView messageInfoTv,
            ImageView messageTypeIv,
            TextView messageTypeTv,
            ConstraintLayout weakAlarmView,
            ImageButton weakCloseBtn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.messageInfoTv = messageInfoTv;
        this.messageTypeIv = messageTypeIv;
        this.messageTypeTv = messageTypeTv;
        this.weakAlarmView = weakAlarmView;
        this.weakCloseBtn = weakCloseBtn;
    }

    /**
     * With attachToRoot false, root only supplies layout parameters; with true, the inflated view
     * is also added to root.
     */
    @NonNull
    public static WeakAlarmMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WeakAlarmMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<WeakAlarmMainBinding>inflateInternal(inflater, R.layout.weak_alarm_main, root, attachToRoot, component);
    }

    @NonNull
    public static WeakAlarmMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WeakAlarmMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<WeakAlarmMainBinding>inflateInternal(inflater, R.layout.weak_alarm_main, null, false, component);
    }

    public static WeakAlarmMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static WeakAlarmMainBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the library which binding to build for the view, and the result is
        // cast to this layout's binding type.
        return (WeakAlarmMainBinding) bind(component, view, R.layout.weak_alarm_main);
    }
}
