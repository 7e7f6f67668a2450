/*
 * View binding for a sheet with two infrared choice rows, automatic and off for 10 minutes, each
 * with an image view, plus a cancel button. bind looks up each view by id under the given root in
 * a fixed order and builds the binding only if all five are found. The root itself becomes the
 * held root view.
 */
package com.torrelia.care.viewer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torrelia.care.viewer.R;

/**
 * View binding for group_infrared_setting: the infrared choice sheet of the group live screen: automatic, or off for 10 minutes.
 */
public final class GroupInfraredSettingBinding implements ViewBinding {
  @NonNull
  private final android.widget.RelativeLayout rootView;

  @NonNull
  public final android.view.View irAuto;

  @NonNull
  public final android.widget.ImageView irAutoIv;

  @NonNull
  public final android.view.View irClose10;

  @NonNull
  public final android.widget.ImageView irClose10Iv;

  @NonNull
  public final android.widget.Button irCancelBtn;

  private GroupInfraredSettingBinding(@NonNull android.widget.RelativeLayout rootView, @NonNull android.view.View irAuto, @NonNull android.widget.ImageView irAutoIv, @NonNull android.view.View irClose10, @NonNull android.widget.ImageView irClose10Iv, @NonNull android.widget.Button irCancelBtn) {
    this.rootView = rootView;
    this.irAuto = irAuto;
    this.irAutoIv = irAutoIv;
    this.irClose10 = irClose10;
    this.irClose10Iv = irClose10Iv;
    this.irCancelBtn = irCancelBtn;
  }

  @Override
  @NonNull
  public android.widget.RelativeLayout getRoot() {
    return rootView;
  }

  /** rootView is the root of an inflated (or included) group_infrared_setting. */
  @NonNull
  public static GroupInfraredSettingBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets every lookup leave through one break, and id still holds the last id
    // tried, so the exception names the first missing view. Example: if ir_close_10 is absent,
    // both ir_auto views are found, id stays R.id.ir_close_10 and the message ends with that
    // view's full resource name.
    missingId: {
      id = R.id.ir_auto;
      android.view.View irAuto = ViewBindings.findChildViewById(rootView, id);
      if (irAuto == null) {
        break missingId;
      }
      id = R.id.ir_auto_iv;
      android.widget.ImageView irAutoIv = ViewBindings.findChildViewById(rootView, id);
      if (irAutoIv == null) {
        break missingId;
      }
      id = R.id.ir_close_10;
      android.view.View irClose10 = ViewBindings.findChildViewById(rootView, id);
      if (irClose10 == null) {
        break missingId;
      }
      id = R.id.ir_close_10_iv;
      android.widget.ImageView irClose10Iv = ViewBindings.findChildViewById(rootView, id);
      if (irClose10Iv == null) {
        break missingId;
      }
      id = R.id.ir_cancel_btn;
      android.widget.Button irCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (irCancelBtn == null) {
        break missingId;
      }
      // The root is cast to RelativeLayout, so a root of another type throws ClassCastException
      // even when all five views exist.
      return new GroupInfraredSettingBinding((android.widget.RelativeLayout) rootView, irAuto, irAutoIv, irClose10, irClose10Iv, irCancelBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
