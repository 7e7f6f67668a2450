package com.torrelia.framwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrelia.framwork.PromptDialogParams;
import com.torrelia.framwork.R;

/**
 * Base class for the binding of root_dialog_layout, the shared prompt dialog. It exposes the
 * views that have ids, plus the bound variable params.
 */
public abstract class RootDialogLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView rootDialogTitle;

  @NonNull
  public final TextView rootDialogContent;

  @NonNull
  public final TextView cancelBtn;

  /**
   * The divider between the two buttons; shown only while both buttons are.
   */
  @NonNull
  public final View rootDialogButtonLine;

  @NonNull
  public final TextView okBtn;

  /**
   * Set only through setParams (or setHelper, or setVariable), so that dirty flags and a rebind
   * are triggered.
   */
  @Bindable
  protected PromptDialogParams mParams;

  protected RootDialogLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView rootDialogTitle, TextView rootDialogContent, TextView cancelBtn,
      View rootDialogButtonLine, TextView okBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootDialogTitle = rootDialogTitle;
    this.rootDialogContent = rootDialogContent;
    this.cancelBtn = cancelBtn;
    this.rootDialogButtonLine = rootDialogButtonLine;
    this.okBtn = okBtn;
  }

  /**
   * Implemented by the binding impl, which marks params dirty and schedules a rebind.
   */
  public abstract void setParams(@Nullable PromptDialogParams params);

  @Nullable
  public PromptDialogParams getParams() {
    return mParams;
  }

  /**
   * The name some screens use for params (the dialog's "helper"); the same variable.
   */
  public void setHelper(@Nullable PromptDialogParams helper) {
    setParams(helper);
  }

  /**
   * Uses the default binding component. The deprecated overloads take the component explicitly.
   */
  @NonNull
  public static RootDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RootDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RootDialogLayoutBinding>inflateInternal(inflater, R.layout.root_dialog_layout, root, attachToRoot, component);
  }

  @NonNull
  public static RootDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RootDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RootDialogLayoutBinding>inflateInternal(inflater, R.layout.root_dialog_layout, null, false, component);
  }

  /**
   * The view must already be inflated from root_dialog_layout; the result is cast to this binding
   * type.
   */
  public static RootDialogLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RootDialogLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (RootDialogLayoutBinding)ViewDataBinding.bind(component, view, R.layout.root_dialog_layout);
  }
}
