package com.torrelia.hubiotmodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torrelia.hubiotmodule.R;
import com.torrelia.hubiotmodule.camera_device.model.SendLogListModel;
import com.torrelia.hubiotmodule.camera_device.setting.other_setting.sendLog.SendLogActivity;

/**
 * Binding of send_log_item_layout.xml: one row of the send-log list, drawn from its SendLogListModel; a tap on the
 * row or its check box goes to the activity with the row's model.
 */
public abstract class SendLogItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView deviceIdTv;

  @NonNull
  public final ProgressBar downloadProgress;

  @NonNull
  public final TextView downloadStatusTv;

  @NonNull
  public final LinearLayout downloadView;

  @NonNull
  public final TextView firmwareVersionTv;

  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final FrameLayout selectCb;

  @NonNull
  public final View selectIcon;

  @NonNull
  public final LinearLayout statusView;

  @Bindable
  protected SendLogListModel mModel;

  @Bindable
  protected SendLogActivity mActivity;

  protected SendLogItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView deviceIdTv, ProgressBar downloadProgress, TextView downloadStatusTv, LinearLayout downloadView, TextView firmwareVersionTv, LinearLayout itemLayout, TextView nameTv, FrameLayout selectCb, View selectIcon, LinearLayout statusView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deviceIdTv = deviceIdTv;
    this.downloadProgress = downloadProgress;
    this.downloadStatusTv = downloadStatusTv;
    this.downloadView = downloadView;
    this.firmwareVersionTv = firmwareVersionTv;
    this.itemLayout = itemLayout;
    this.nameTv = nameTv;
    this.selectCb = selectCb;
    this.selectIcon = selectIcon;
    this.statusView = statusView;
  }

  public abstract void setModel(@Nullable SendLogListModel model);

  @Nullable
  public SendLogListModel getModel() {
    return mModel;
  }

  public abstract void setActivity(@Nullable SendLogActivity activity);

  @Nullable
  public SendLogActivity getActivity() {
    return mActivity;
  }

  @NonNull
  public static SendLogItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.<SendLogItemLayoutBinding>inflateInternal(inflater, R.layout.send_log_item_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SendLogItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SendLogItemLayoutBinding bind(@NonNull View view) {
    return (SendLogItemLayoutBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.send_log_item_layout);
  }
}
