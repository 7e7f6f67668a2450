package com.torrelia.care.viewer.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for bind_phone_number_dialog: the Me tab's prompt to bind a phone number, with its
 * cancel and bind buttons reporting to one click listener.
 */
public abstract class BindPhoneNumberDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView bindPhoneTipsTv;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView toBinding;

  @Nullable
  protected View.OnClickListener mClickListener;

  protected BindPhoneNumberDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView bindPhoneTipsTv, TextView cancel, TextView toBinding) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bindPhoneTipsTv = bindPhoneTipsTv;
    this.cancel = cancel;
    this.toBinding = toBinding;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }
}
