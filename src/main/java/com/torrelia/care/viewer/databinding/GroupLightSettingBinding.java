/*
 * View binding for the white-light sheet: six choice rows, each a plain view paired with an image
 * view, and a cancel button. bind looks up thirteen views by id under the given root in a fixed
 * order, breaks out of the labelled block at the first missing one and throws an exception naming
 * that id. Only when all are found does it build the binding, passing the root twice, as rootView
 * and as lightSettingLayout.
 */
package com.torrelia.care.viewer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torrelia.care.viewer.R;

/**
 * View binding for group_light_setting: the white-light sheet of the group live screen: on for 1, 3, 6 or 10 minutes, automatic, or infrared.
 */
public final class GroupLightSettingBinding implements ViewBinding {
  @NonNull
  private final android.widget.RelativeLayout rootView;

  /**
   * This field is not looked up by id: bind passes the root itself here, so it and getRoot return
   * the same view.
   */
  @NonNull
  public final android.widget.RelativeLayout lightSettingLayout;

  /**
   * The rows run in order 1, 3, 6 and 10 minutes, then automatic and infrared, and each row view
   * has a matching image view named with an Iv suffix.
   */
  @NonNull
  public final android.view.View lightOpen1;

  @NonNull
  public final android.widget.ImageView lightOpen1Iv;

  @NonNull
  public final android.view.View lightOpen3;

  @NonNull
  public final android.widget.ImageView lightOpen3Iv;

  @NonNull
  public final android.view.View lightOpen6;

  @NonNull
  public final android.widget.ImageView lightOpen6Iv;

  @NonNull
  public final android.view.View lightOpen10;

  @NonNull
  public final android.widget.ImageView lightOpen10Iv;

  @NonNull
  public final android.view.View lightAuto;

  @NonNull
  public final android.widget.ImageView lightAutoIv;

  @NonNull
  public final android.view.View lightIr;

  @NonNull
  public final android.widget.ImageView lightIrIv;

  /**
   * The cancel button is the last view looked up, so bind reaches it only if all twelve views
   * before it were found.
   */
  @NonNull
  public final android.widget.Button lightCancelBtn;

  /**
   * Stores the references as given; this private constructor is reached only through bind, which
   * has already checked every view.
   */
  private GroupLightSettingBinding(@NonNull android.widget.RelativeLayout rootView, @NonNull android.widget.RelativeLayout lightSettingLayout, @NonNull android.view.View lightOpen1, @NonNull android.widget.ImageView lightOpen1Iv, @NonNull android.view.View lightOpen3, @NonNull android.widget.ImageView lightOpen3Iv, @NonNull android.view.View lightOpen6, @NonNull android.widget.ImageView lightOpen6Iv, @NonNull android.view.View lightOpen10, @NonNull android.widget.ImageView lightOpen10Iv, @NonNull android.view.View lightAuto, @NonNull android.widget.ImageView lightAutoIv, @NonNull android.view.View lightIr, @NonNull android.widget.ImageView lightIrIv, @NonNull android.widget.Button lightCancelBtn) {
    this.rootView = rootView;
    this.lightSettingLayout = lightSettingLayout;
    this.lightOpen1 = lightOpen1;
    this.lightOpen1Iv = lightOpen1Iv;
    this.lightOpen3 = lightOpen3;
    this.lightOpen3Iv = lightOpen3Iv;
    this.lightOpen6 = lightOpen6;
    this.lightOpen6Iv = lightOpen6Iv;
    this.lightOpen10 = lightOpen10;
    this.lightOpen10Iv = lightOpen10Iv;
    this.lightAuto = lightAuto;
    this.lightAutoIv = lightAutoIv;
    this.lightIr = lightIr;
    this.lightIrIv = lightIrIv;
    this.lightCancelBtn = lightCancelBtn;
  }

  @Override
  @NonNull
  public android.widget.RelativeLayout getRoot() {
    return rootView;
  }

  /** rootView is the root of an inflated (or included) group_light_setting. */
  @NonNull
  public static GroupLightSettingBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so when a lookup fails and breaks out, id names the
    // missing view and the views found before it are dropped.
    missingId: {
      id = R.id.light_open_1;
      android.view.View lightOpen1 = ViewBindings.findChildViewById(rootView, id);
      if (lightOpen1 == null) {
        break missingId;
      }
      id = R.id.light_open_1_iv;
      android.widget.ImageView lightOpen1Iv = ViewBindings.findChildViewById(rootView, id);
      if (lightOpen1Iv == null) {
        break missingId;
      }
      id = R.id.light_open_3;
      android.view.View lightOpen3 = ViewBindings.findChildViewById(rootView, id);
      if (lightOpen3 == null) {
        break missingId;
      }
      id = R.id.light_open_3_iv;
      android.widget.ImageView lightOpen3Iv = ViewBindings.findChildViewById(rootView, id);
      if (lightOpen3Iv == null) {
        break missingId;
      }
      id = R.id.light_open_6;
      android.view.View lightOpen6 = ViewBindings.findChildViewById(rootView, id);
      if (lightOpen6 == null) {
        break missingId;
      }
      id = R.id.light_open_6_iv;
      android.widget.ImageView lightOpen6Iv = ViewBindings.findChildViewById(rootView, id);
      if (lightOpen6Iv == null) {
        break missingId;
      }
      id = R.id.light_open_10;
      android.view.View lightOpen10 = ViewBindings.findChildViewById(rootView, id);
      if (lightOpen10 == null) {
        break missingId;
      }
      id = R.id.light_open_10_iv;
      android.widget.ImageView lightOpen10Iv = ViewBindings.findChildViewById(rootView, id);
      if (lightOpen10Iv == null) {
        break missingId;
      }
      id = R.id.light_auto;
      android.view.View lightAuto = ViewBindings.findChildViewById(rootView, id);
      if (lightAuto == null) {
        break missingId;
      }
      id = R.id.light_auto_iv;
      android.widget.ImageView lightAutoIv = ViewBindings.findChildViewById(rootView, id);
      if (lightAutoIv == null) {
        break missingId;
      }
      id = R.id.light_ir;
      android.view.View lightIr = ViewBindings.findChildViewById(rootView, id);
      if (lightIr == null) {
        break missingId;
      }
      id = R.id.light_ir_iv;
      android.widget.ImageView lightIrIv = ViewBindings.findChildViewById(rootView, id);
      if (lightIrIv == null) {
        break missingId;
      }
      id = R.id.light_cancel_btn;
      android.widget.Button lightCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (lightCancelBtn == null) {
        break missingId;
      }
      // The same root reference is passed twice, and each cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new GroupLightSettingBinding((android.widget.RelativeLayout) rootView, (android.widget.RelativeLayout) rootView, lightOpen1, lightOpen1Iv, lightOpen3, lightOpen3Iv, lightOpen6, lightOpen6Iv, lightOpen10, lightOpen10Iv, lightAuto, lightAutoIv, lightIr, lightIrIv, lightCancelBtn);
    }
    // getResourceName turns the id into its full resource name. Example: if light_auto is missing
    // after eight views were found, id is R.id.light_auto and the message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked NullPointerException, so nothing is returned and no partial binding
    // exists.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
