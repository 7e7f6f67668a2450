/*
 * Declares the binding for the prompt dialog layout: the layout's views as final fields, plus two
 * bindable variables, the dialog content and its callback. Setting either variable is left
 * abstract to the implementing class, which records the change and schedules a rebind, while the
 * getters just return the stored field. The static inflate and bind methods create the binding
 * through ViewDataBinding for R.layout.propmt_dialog_layout, using DataBindingUtil's default
 * component when none is passed.
 */
package com.torrelia.framwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrelia.framwork.R;
import com.torrelia.framwork.bean.DialogContentBean;
import com.torrelia.framwork.callback.DialogCallBack;

public abstract class PropmtDialogLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView titleImageView;

  @NonNull
  public final RelativeLayout confirmLayout;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final TextView rightButton;

  @NonNull
  public final TextView leftButton;

  @NonNull
  public final TextView contentTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final RelativeLayout dialogTitleLayout;

  @NonNull
  public final RelativeLayout editLayout;

  @NonNull
  public final View lineView;

  @NonNull
  public final View bottomLineView;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final EditText fileNameEdit;

  /**
   * Written only through setContent in the subclass; the getter below just returns it.
   */
  @Bindable
  protected DialogContentBean mContent;

  @Bindable
  protected DialogCallBack mCallBack;

  /**
   * Views arrive already resolved from the layout; the subclass decides which layout slot feeds
   * each parameter, so the argument order must match its call.
   */
  protected PropmtDialogLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView titleImageView, RelativeLayout confirmLayout, RelativeLayout contentLayout,
      TextView rightButton, TextView leftButton, TextView contentTextView, TextView titleTextView,
      RelativeLayout dialogTitleLayout, RelativeLayout editLayout, View lineView,
      View bottomLineView, ProgressBar loadingProgress, EditText fileNameEdit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleImageView = titleImageView;
    this.confirmLayout = confirmLayout;
    this.contentLayout = contentLayout;
    this.rightButton = rightButton;
    this.leftButton = leftButton;
    this.contentTextView = contentTextView;
    this.titleTextView = titleTextView;
    this.dialogTitleLayout = dialogTitleLayout;
    this.editLayout = editLayout;
    this.lineView = lineView;
    this.bottomLineView = bottomLineView;
    this.loadingProgress = loadingProgress;
    this.fileNameEdit = fileNameEdit;
  }

  /**
   * Implementations store the bean and request a rebind so the dialog's views pick up its values.
   */
  public abstract void setContent(@Nullable DialogContentBean content);

  @Nullable
  public DialogContentBean getContent() {
    return mContent;
  }

  public abstract void setCallBack(@Nullable DialogCallBack callBack);

  @Nullable
  public DialogCallBack getCallBack() {
    return mCallBack;
  }

  /**
   * Inflates the dialog layout with the default binding component, adding it to root only when
   * attachToRoot is true.
   */
  @NonNull
  public static PropmtDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PropmtDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PropmtDialogLayoutBinding>inflateInternal(inflater, R.layout.propmt_dialog_layout, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, the same as passing a null root with attachToRoot false.
   */
  @NonNull
  public static PropmtDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PropmtDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PropmtDialogLayoutBinding>inflateInternal(inflater, R.layout.propmt_dialog_layout, null, false, component);
  }

  /**
   * Binds an already inflated view; the cast assumes the view came from propmt_dialog_layout.
   */
  public static PropmtDialogLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PropmtDialogLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (PropmtDialogLayoutBinding)ViewDataBinding.bind(component, view, R.layout.propmt_dialog_layout);
  }
}
