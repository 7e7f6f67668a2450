package com.torrelia.care.viewer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torrelia.care.viewer.R;

/**
 * View binding for group_mic_panel: the talk panel of the group live screen (hold the mic to talk).
 */
public final class GroupMicPanelBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.ImageView micTalkView;

  private GroupMicPanelBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.ImageView micTalkView) {
    this.rootView = rootView;
    this.micTalkView = micTalkView;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  /** rootView is the root of an inflated (or included) group_mic_panel. */
  @NonNull
  public static GroupMicPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.mic_image;
      android.widget.ImageView micTalkView = ViewBindings.findChildViewById(rootView, id);
      if (micTalkView == null) {
        break missingId;
      }
      return new GroupMicPanelBinding((android.widget.LinearLayout) rootView, micTalkView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
