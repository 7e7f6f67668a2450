package com.torrelia.care.viewer;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrelia.care.viewer.databinding.DeviceConfigMainBindingImpl;
import com.torrelia.care.viewer.databinding.DoorbellDeviceConfigMainBindingImpl;
import com.torrelia.care.viewer.databinding.OtherDeviceConfigMainBindingImpl;
import com.torrelia.care.viewer.databinding.PresetEditActivityBindingImpl;
import com.torrelia.care.viewer.databinding.PresetEditItemLayoutBindingImpl;
import com.torrelia.care.viewer.databinding.PresetRenameDialogLayoutBindingImpl;
import com.torrelia.care.viewer.databinding.PresetFragmentBindingImpl;
import com.torrelia.care.viewer.databinding.NoCruiseSupportLayoutBindingImpl;
import com.torrelia.care.viewer.databinding.PresetItemLayoutBindingImpl;
import com.torrelia.care.viewer.databinding.CruisingTaskItemLayoutBindingImpl;
import com.torrelia.care.viewer.databinding.CruisingTaskLayoutBindingImpl;
import com.torrelia.care.viewer.databinding.MoreSelectDialogLayoutBindingImpl;
import com.torrelia.care.viewer.databinding.InCruiseDilogLayoutBindingImpl;
import com.torrelia.care.viewer.databinding.PresetEditDialogLayoutBindingImpl;
import com.torrelia.care.viewer.databinding.NewQrAddMainBindingImpl;
import com.torrelia.care.viewer.databinding.GroupLiveVideoMainBindingImpl;
import com.torrelia.care.viewer.databinding.OneVideoLayoutBindingImpl;
import com.torrelia.care.viewer.databinding.NewLightSettingBindingImpl;
import com.torrelia.care.viewer.databinding.LiveVideoMiddleCtrlPanelBindingImpl;
import com.torrelia.care.viewer.databinding.LandscapelivevideocontrolBindingImpl;
import com.torrelia.care.viewer.databinding.LiveVideoBottomPtzCtrlPanelBindingImpl;
import com.torrelia.care.viewer.databinding.LiveVideoMainBindingImpl;
import com.torrelia.care.viewer.databinding.LiveVideoBottomMediaCtrlPanelBindingImpl;
import com.torrelia.care.viewer.databinding.InfraredSettingBindingImpl;
import com.torrelia.care.viewer.databinding.LightSettingBindingImpl;
import com.torrelia.care.viewer.databinding.RecordOrCapturePromptLiveLayoutBindingImpl;
import com.torrelia.care.viewer.databinding.WeakAlarmMainBindingImpl;
import com.torrelia.care.viewer.databinding.ApListLayoutBindingImpl;
import com.torrelia.care.viewer.databinding.ApDeviceItemBindingImpl;
import com.torrelia.care.viewer.databinding.BindPhoneNumberDialogBindingImpl;
import com.torrelia.care.viewer.databinding.DeleteAccountActivityBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the app module's layout resources to their binding classes. A layout's root carries the tag
 * "layout/<name>_0", which getDataBinder checks before building the binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray();
  private static final HashMap<String, Integer> TAGS = new HashMap<>();

  static {
    add(R.layout.device_config_main, "device_config_main");
    add(R.layout.doorbell_device_config_main, "doorbell_device_config_main");
    add(R.layout.other_device_config_main, "other_device_config_main");
    add(R.layout.preset_edit_activity, "preset_edit_activity");
    add(R.layout.preset_edit_item_layout, "preset_edit_item_layout");
    add(R.layout.preset_rename_dialog_layout, "preset_rename_dialog_layout");
    add(R.layout.preset_fragment, "preset_fragment");
    add(R.layout.no_cruise_support_layout, "no_cruise_support_layout");
    add(R.layout.preset_item_layout, "preset_item_layout");
    add(R.layout.cruising_task_item_layout, "cruising_task_item_layout");
    add(R.layout.cruising_task_layout, "cruising_task_layout");
    add(R.layout.more_select_dialog_layout, "more_select_dialog_layout");
    add(R.layout.in_cruise_dilog_layout, "in_cruise_dilog_layout");
    add(R.layout.preset_edit_dialog_layout, "preset_edit_dialog_layout");
    add(R.layout.new_qr_add_main, "new_qr_add_main");
    add(R.layout.group_live_video_main, "group_live_video_main");
    add(R.layout.one_video_layout, "one_video_layout");
    add(R.layout.new_light_setting, "new_light_setting");
    add(R.layout.live_video_middle_ctrl_panel, "live_video_middle_ctrl_panel");
    add(R.layout.landscapelivevideocontrol, "landscapelivevideocontrol");
    add(R.layout.live_video_bottom_ptz_ctrl_panel, "live_video_bottom_ptz_ctrl_panel");
    add(R.layout.live_video_main, "live_video_main");
    add(R.layout.live_video_bottom_media_ctrl_panel, "live_video_bottom_media_ctrl_panel");
    add(R.layout.infrared_setting, "infrared_setting");
    add(R.layout.light_setting, "light_setting");
    add(R.layout.record_or_capture_prompt_live_layout, "record_or_capture_prompt_live_layout");
    add(R.layout.weak_alarm_main, "weak_alarm_main");
    add(R.layout.ap_list_layout, "ap_list_layout");
    add(R.layout.ap_device_item, "ap_device_item");
    add(R.layout.bind_phone_number_dialog, "bind_phone_number_dialog");
    add(R.layout.delete_account_activity, "delete_account_activity");
  }

  private static void add(int layoutId, String name) {
    INTERNAL_LAYOUT_ID_LOOKUP.put(layoutId, layoutId);
    TAGS.put("layout/" + name + "_0", layoutId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.torrelia.framwork.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) == 0) {
      return null;
    }
    final Object tag = view.getTag();
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    Integer tagged = TAGS.get(tag);
    if (tagged == null || tagged != layoutId) {
      throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.device_config_main) {
      return new DeviceConfigMainBindingImpl(bindingComponent, view);
    } else if (layoutId == R.layout.doorbell_device_config_main) {
      return new DoorbellDeviceConfigMainBindingImpl(bindingComponent, view);
    } else if (layoutId == R.layout.other_device_config_main) {
      return new OtherDeviceConfigMainBindingImpl(bindingComponent, view);
    } else if (layoutId == R.layout.preset_edit_activity) {
      return new PresetEditActivityBindingImpl(bindingComponent, view);
    } else if (layoutId == R.layout.preset_edit_item_layout) {
      return new PresetEditItemLayoutBindingImpl(bindingComponent, view);
    } else if (layoutId == R.layout.preset_rename_dialog_layout) {
      return new PresetRenameDialogLayoutBindingImpl(bindingComponent, view);
    } else if (layoutId == R.layout.preset_fragment) {
      return new PresetFragmentBindingImpl(bindingComponent, view);
    } else if (layoutId == R.layout.no_cruise_support_layout) {
      return new NoCruiseSupportLayoutBindingImpl(bindingComponent, view);
    } else if (layoutId == R.layout.preset_item_layout) {
      return new PresetItemLayoutBindingImpl(bindingComponent, view);
    } else if (layoutId == R.layout.cruising_task_item_layout) {
      return new CruisingTaskItemLayoutBindingImpl(bindingComponent, view);
    } else if (layoutId == R.layout.cruising_task_layout) {
      return new CruisingTaskLayoutBindingImpl(bindingComponent, view);
    } else if (layoutId == R.layout.more_select_dialog_layout) {
      return new MoreSelectDialogLayoutBindingImpl(bindingComponent, view);
    } else if (layoutId == R.layout.in_cruise_dilog_layout) {
      return new InCruiseDilogLayoutBindingImpl(bindingComponent, view);
    } else if (layoutId == R.layout.preset_edit_dialog_layout) {
      return new PresetEditDialogLayoutBindingImpl(bindingComponent, view);
    } else if (layoutId == R.layout.new_qr_add_main) {
      return new NewQrAddMainBindingImpl(bindingComponent, view);
    } else if (layoutId == R.layout.group_live_video_main) {
      return new GroupLiveVideoMainBindingImpl(bindingComponent, view);
    } else if (layoutId == R.layout.one_video_layout) {
      return new OneVideoLayoutBindingImpl(bindingComponent, view);
    } else if (layoutId == R.layout.new_light_setting) {
      return new NewLightSettingBindingImpl(bindingComponent, view);
    } else if (layoutId == R.layout.live_video_middle_ctrl_panel) {
      return new LiveVideoMiddleCtrlPanelBindingImpl(bindingComponent, view);
    } else if (layoutId == R.layout.landscapelivevideocontrol) {
      return new LandscapelivevideocontrolBindingImpl(bindingComponent, view);
    } else if (layoutId == R.layout.live_video_bottom_ptz_ctrl_panel) {
      return new LiveVideoBottomPtzCtrlPanelBindingImpl(bindingComponent, view);
    } else if (layoutId == R.layout.live_video_main) {
      return new LiveVideoMainBindingImpl(bindingComponent, view);
    } else if (layoutId == R.layout.live_video_bottom_media_ctrl_panel) {
      return new LiveVideoBottomMediaCtrlPanelBindingImpl(bindingComponent, view);
    } else if (layoutId == R.layout.infrared_setting) {
      return new InfraredSettingBindingImpl(bindingComponent, view);
    } else if (layoutId == R.layout.light_setting) {
      return new LightSettingBindingImpl(bindingComponent, view);
    } else if (layoutId == R.layout.record_or_capture_prompt_live_layout) {
      return new RecordOrCapturePromptLiveLayoutBindingImpl(bindingComponent, view);
    } else if (layoutId == R.layout.weak_alarm_main) {
      return new WeakAlarmMainBindingImpl(bindingComponent, view);
    } else if (layoutId == R.layout.ap_list_layout) {
      return new ApListLayoutBindingImpl(bindingComponent, view);
    } else if (layoutId == R.layout.ap_device_item) {
      return new ApDeviceItemBindingImpl(bindingComponent, view);
    } else if (layoutId == R.layout.bind_phone_number_dialog) {
      return new BindPhoneNumberDialogBindingImpl(bindingComponent, view);
    } else if (layoutId == R.layout.delete_account_activity) {
      return new DeleteAccountActivityBindingImpl(bindingComponent, view);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // No layout of this module has more than one root.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    Integer id = tag == null ? null : TAGS.get(tag);
    return id == null ? 0 : id;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
