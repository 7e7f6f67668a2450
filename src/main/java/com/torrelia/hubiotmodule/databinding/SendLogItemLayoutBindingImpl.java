package com.torrelia.hubiotmodule.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrelia.hubiotmodule.BR;
import com.torrelia.hubiotmodule.R;

public class SendLogItemLayoutBindingImpl extends SendLogItemLayoutBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.device_id_tv, 1);
    sViewsWithIds.put(R.id.download_progress, 2);
    sViewsWithIds.put(R.id.download_status_tv, 3);
    sViewsWithIds.put(R.id.download_view, 4);
    sViewsWithIds.put(R.id.firmware_version_tv, 5);
    sViewsWithIds.put(R.id.item_layout, 6);
    sViewsWithIds.put(R.id.name_tv, 7);
    sViewsWithIds.put(R.id.select_cb, 8);
    sViewsWithIds.put(R.id.select_icon, 9);
    sViewsWithIds.put(R.id.status_view, 10);
  }

  private long mDirtyFlags = -1L;

  public SendLogItemLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private SendLogItemLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (android.widget.TextView) bindings[1]
        , (android.widget.ProgressBar) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.FrameLayout) bindings[8]
        , (android.view.View) bindings[9]
        , (android.widget.LinearLayout) bindings[10]
        );
    ((View) bindings[0]).setTag(null);
    View.OnClickListener toActivity = v -> {
      if (mActivity != null) {
        mActivity.onClick(v, mModel);
      }
    };
    this.itemLayout.setOnClickListener(toActivity);
    this.selectCb.setOnClickListener(toActivity);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.model == variableId) {
      setModel((com.torrelia.hubiotmodule.camera_device.model.SendLogListModel) variable);
      return true;
    }
    if (BR.activity == variableId) {
      setActivity((com.torrelia.hubiotmodule.camera_device.setting.other_setting.sendLog.SendLogActivity) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setModel(@Nullable com.torrelia.hubiotmodule.camera_device.model.SendLogListModel model) {
    updateRegistration(0, model);
    this.mModel = model;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.model);
    super.requestRebind();
  }

  @Override
  public void setActivity(@Nullable com.torrelia.hubiotmodule.camera_device.setting.other_setting.sendLog.SendLogActivity activity) {
    this.mActivity = activity;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.activity);
    super.requestRebind();
  }

  /** A change of the observed model redraws everything bound to it. */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    if ((dirtyFlags & (0x1L | 0x4L)) != 0 && mModel != null) {
      this.nameTv.setText(mModel.getName());
      this.deviceIdTv.setText(mModel.getUiDeviceID());
      this.firmwareVersionTv.setText(mModel.getFirmwareVersion());
      this.downloadStatusTv.setText(mModel.getDownloadStatus());
      this.downloadProgress.setVisibility(mModel.isDownloadVisible() ? View.VISIBLE : View.GONE);
      this.downloadStatusTv.setVisibility(mModel.isDownloadStatusVisible() ? View.VISIBLE : View.GONE);
    }
  }
}
