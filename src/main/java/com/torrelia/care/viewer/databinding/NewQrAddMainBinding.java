/*
 * Abstract data binding for the new_qr_add_main layout. It exposes six identified views and static
 * factories to create the binding. The inflate overloads load the layout through
 * ViewDataBinding.inflateInternal, while bind attaches to an already inflated tree. Both end in
 * the library's lookup for R.layout.new_qr_add_main, which builds the concrete subclass and passes
 * the views to the protected constructor. No bindable variable is declared, so callers work with
 * the view fields directly.
 */
package com.torrelia.care.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrelia.care.viewer.R;
import com.torrelia.framwork.view.RoundCheckBox;

/**
 * Every view parameter of the constructor becomes a public field. The subclass must pass them in
 * this exact order.
 */
public abstract class NewQrAddMainBinding extends ViewDataBinding {
    @NonNull
    public final RoundCheckBox checkBox;
    @NonNull
    public final Button nextButton;
    @NonNull
    public final AppCompatImageView reset2Image;
    @NonNull
    public final AppCompatImageView resetImage;
    @NonNull
    public final AppCompatTextView resetTips1;
    @NonNull
    public final AppCompatTextView resetTips2;

    /**
     * The subclass passes 0 for _localFieldCount, so no observable field is tracked. Each
     * reference is stored once and never reassigned.
     */
    protected NewQrAddMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  RoundCheckBox checkBox, Button nextButton, AppCompatImageView reset2Image,
                                  AppCompatImageView resetImage, AppCompatTextView resetTips1, AppCompatTextView resetTips2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBox = checkBox;
        this.nextButton = nextButton;
        this.reset2Image = reset2Image;
        this.resetImage = resetImage;
        this.resetTips1 = resetTips1;
        this.resetTips2 = resetTips2;
    }

    @NonNull
    public static NewQrAddMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static NewQrAddMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Uses an explicit binding component instead of the default. The returned instance is the
        // concrete subclass created for this layout id.
        return ViewDataBinding.<NewQrAddMainBinding>inflateInternal(inflater, R.layout.new_qr_add_main, root, attachToRoot, component);
    }

    @NonNull
    public static NewQrAddMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the view stays detached until the caller adds it somewhere.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static NewQrAddMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null root and false leave the tree unattached and without parent-derived layout
        // params.
        return ViewDataBinding.<NewQrAddMainBinding>inflateInternal(inflater, R.layout.new_qr_add_main, null, false, component);
    }

    public static NewQrAddMainBinding bind(@NonNull View view) {
        // For a view tree that is already inflated; the default component is used.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static NewQrAddMainBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes view is the root of a new_qr_add_main layout.
        return (NewQrAddMainBinding) bind(component, view, R.layout.new_qr_add_main);
    }
}
