package com.torrelia.care.viewer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torrelia.care.viewer.R;

/**
 * View binding for group_weak_alarm: the alarm banner of the group live screen (an alarm of another device while watching).
 */
public final class GroupWeakAlarmBinding implements ViewBinding {
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout weakAlarmView;

  @NonNull
  public final android.widget.ImageView messageTypeIv;

  @NonNull
  public final android.widget.TextView messageTypeTv;

  @NonNull
  public final android.widget.TextView messageInfoTv;

  @NonNull
  public final android.widget.ImageButton weakCloseBtn;

  private GroupWeakAlarmBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @NonNull androidx.constraintlayout.widget.ConstraintLayout weakAlarmView, @NonNull android.widget.ImageView messageTypeIv, @NonNull android.widget.TextView messageTypeTv, @NonNull android.widget.TextView messageInfoTv, @NonNull android.widget.ImageButton weakCloseBtn) {
    this.rootView = rootView;
    this.weakAlarmView = weakAlarmView;
    this.messageTypeIv = messageTypeIv;
    this.messageTypeTv = messageTypeTv;
    this.messageInfoTv = messageInfoTv;
    this.weakCloseBtn = weakCloseBtn;
  }

  @Override
  @NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  /** rootView is the root of an inflated (or included) group_weak_alarm. */
  @NonNull
  public static GroupWeakAlarmBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.message_type_iv;
      android.widget.ImageView messageTypeIv = ViewBindings.findChildViewById(rootView, id);
      if (messageTypeIv == null) {
        break missingId;
      }
      id = R.id.message_type_tv;
      android.widget.TextView messageTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (messageTypeTv == null) {
        break missingId;
      }
      id = R.id.message_info_tv;
      android.widget.TextView messageInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (messageInfoTv == null) {
        break missingId;
      }
      id = R.id.weak_close_btn;
      android.widget.ImageButton weakCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (weakCloseBtn == null) {
        break missingId;
      }
      return new GroupWeakAlarmBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, (androidx.constraintlayout.widget.ConstraintLayout) rootView, messageTypeIv, messageTypeTv, messageInfoTv, weakCloseBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
