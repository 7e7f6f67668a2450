package com.torrelia.care.viewer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torrelia.care.viewer.R;

/**
 * View binding for group_live_control_bar: the row above the portrait controls holding the lens switch of a two-lens camera.
 */
public final class GroupLiveControlBarBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.TextView lensButton;

  private GroupLiveControlBarBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.TextView lensButton) {
    this.rootView = rootView;
    this.lensButton = lensButton;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  /** rootView is the root of an inflated (or included) group_live_control_bar. */
  @NonNull
  public static GroupLiveControlBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.live_lens_button;
      android.widget.TextView lensButton = ViewBindings.findChildViewById(rootView, id);
      if (lensButton == null) {
        break missingId;
      }
      return new GroupLiveControlBarBinding((android.widget.LinearLayout) rootView, lensButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
