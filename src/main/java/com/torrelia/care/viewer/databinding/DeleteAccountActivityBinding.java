/*
 * Abstract data binding for a screen with two text rows, delete account and cancel, and one
 * bindable click listener. The generated subclass finds both rows and implements the setter, and
 * getClickListener returns the stored listener.
 */
package com.torrelia.care.viewer.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for delete_account_activity: the personal information screen, whose delete-account and
 * cancel rows report to one click listener.
 */
public abstract class DeleteAccountActivityBinding extends ViewDataBinding {
  @NonNull
  public final TextView deleteAccount;

  @NonNull
  public final TextView cancel;

  @Nullable
  protected View.OnClickListener mClickListener;

  protected DeleteAccountActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView deleteAccount, TextView cancel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteAccount = deleteAccount;
    this.cancel = cancel;
  }

  /**
   * The subclass stores the listener and attaches it to both rows on the next binding pass.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }
}
