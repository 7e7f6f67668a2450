package com.torrelia.care.viewer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torrelia.care.viewer.R;

import com.torrelia.grouping.ui.GroupVideoViewModel;

/**
 * View binding for group_device_list_panel: the slide-in device list of the group live screen; device_list_fragment holds the VideoDeviceListFragment. The screen hands it the selected device and the group view model.
 */
public final class GroupDeviceListPanelBinding implements ViewBinding {
  @NonNull
  private final android.widget.FrameLayout rootView;

  @NonNull
  public final android.widget.FrameLayout deviceListFragment;

  @Nullable
  private String deviceId;

  @Nullable
  private GroupVideoViewModel viewModel;

  private GroupDeviceListPanelBinding(@NonNull android.widget.FrameLayout rootView, @NonNull android.widget.FrameLayout deviceListFragment) {
    this.rootView = rootView;
    this.deviceListFragment = deviceListFragment;
  }

  @Override
  @NonNull
  public android.widget.FrameLayout getRoot() {
    return rootView;
  }

  /** The device selected on the screen (the list marks it). */
  public void setDeviceId(@Nullable String deviceId) {
    this.deviceId = deviceId;
  }

  @Nullable
  public String getDeviceId() {
    return deviceId;
  }

  /** The group view model the list reads the group's tiles from. */
  public void setViewModel(@Nullable GroupVideoViewModel viewModel) {
    this.viewModel = viewModel;
  }

  @Nullable
  public GroupVideoViewModel getViewModel() {
    return viewModel;
  }

  /** rootView is the root of an inflated (or included) group_device_list_panel. */
  @NonNull
  public static GroupDeviceListPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.device_list_fragment;
      android.widget.FrameLayout deviceListFragment = ViewBindings.findChildViewById(rootView, id);
      if (deviceListFragment == null) {
        break missingId;
      }
      return new GroupDeviceListPanelBinding((android.widget.FrameLayout) rootView, deviceListFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
