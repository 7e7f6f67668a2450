package com.torrelia.care.viewer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torrelia.care.viewer.R;

/**
 * View binding for group_record_capture_prompt: the portrait prompt shown after a snapshot or a recording: look, share, close.
 */
public final class GroupRecordCapturePromptBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.TextView recordCapturePromptLabel;

  @NonNull
  public final android.widget.LinearLayout recordCapturePromptLook;

  @NonNull
  public final android.widget.LinearLayout recordCapturePromptShare;

  @NonNull
  public final android.widget.LinearLayout recordCapturePromptClose;

  private GroupRecordCapturePromptBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.TextView recordCapturePromptLabel, @NonNull android.widget.LinearLayout recordCapturePromptLook, @NonNull android.widget.LinearLayout recordCapturePromptShare, @NonNull android.widget.LinearLayout recordCapturePromptClose) {
    this.rootView = rootView;
    this.recordCapturePromptLabel = recordCapturePromptLabel;
    this.recordCapturePromptLook = recordCapturePromptLook;
    this.recordCapturePromptShare = recordCapturePromptShare;
    this.recordCapturePromptClose = recordCapturePromptClose;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  /** rootView is the root of an inflated (or included) group_record_capture_prompt. */
  @NonNull
  public static GroupRecordCapturePromptBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.record_capture_prompt_label;
      android.widget.TextView recordCapturePromptLabel = ViewBindings.findChildViewById(rootView, id);
      if (recordCapturePromptLabel == null) {
        break missingId;
      }
      id = R.id.record_capture_prompt_look;
      android.widget.LinearLayout recordCapturePromptLook = ViewBindings.findChildViewById(rootView, id);
      if (recordCapturePromptLook == null) {
        break missingId;
      }
      id = R.id.record_capture_prompt_share;
      android.widget.LinearLayout recordCapturePromptShare = ViewBindings.findChildViewById(rootView, id);
      if (recordCapturePromptShare == null) {
        break missingId;
      }
      id = R.id.record_capture_prompt_close;
      android.widget.LinearLayout recordCapturePromptClose = ViewBindings.findChildViewById(rootView, id);
      if (recordCapturePromptClose == null) {
        break missingId;
      }
      return new GroupRecordCapturePromptBinding((android.widget.LinearLayout) rootView, recordCapturePromptLabel, recordCapturePromptLook, recordCapturePromptShare, recordCapturePromptClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
