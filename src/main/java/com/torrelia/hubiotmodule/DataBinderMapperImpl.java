/*
 * Maps this module's data-binding layouts to their generated binding classes. A layout resource id
 * is first turned into a small local index through INTERNAL_LAYOUT_ID_LOOKUP. The view's tag is
 * then checked against the expected "layout/<name>_0" string, and the matching binding is built;
 * ids from outside this module yield null. getLayoutId maps a tag back to its resource id, and
 * convertBrIdToString turns a binding variable index into its name. All lookup tables are static
 * and are filled once when their class loads.
 */
package com.torrelia.hubiotmodule;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrelia.hubiotmodule.databinding.ActivityCameraAlertSettingBindingImpl;
import com.torrelia.hubiotmodule.databinding.ActivityCheckFirmwareUpdataBindingImpl;
import com.torrelia.hubiotmodule.databinding.ActivityInfraredModeSettingBindingImpl;
import com.torrelia.hubiotmodule.databinding.ActivityNoticeTimeLayoutBindingImpl;
import com.torrelia.hubiotmodule.databinding.DeviceListItemLayoutBindingImpl;
import com.torrelia.hubiotmodule.databinding.DoorbellSettingFragmentBindingImpl;
import com.torrelia.hubiotmodule.databinding.SendLogFragmentBindingImpl;
import com.torrelia.hubiotmodule.databinding.SendLogItemLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indexes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 is free
   * to mean that a layout is not one of this module's.
   */
  private static final int LAYOUT_ACTIVITYCAMERAALERTSETTING = 1;

  private static final int LAYOUT_ACTIVITYCHECKFIRMWAREUPDATA = 2;

  private static final int LAYOUT_ACTIVITYINFRAREDMODESETTING = 3;

  private static final int LAYOUT_ACTIVITYNOTICETIMELAYOUT = 4;

  private static final int LAYOUT_DEVICELISTITEMLAYOUT = 5;

  private static final int LAYOUT_DOORBELLSETTINGFRAGMENT = 6;

  private static final int LAYOUT_SENDLOGFRAGMENT = 7;

  private static final int LAYOUT_SENDLOGITEMLAYOUT = 8;

  /**
   * Keyed by R.layout resource id with the local index as value; the capacity of 8 matches the
   * eight entries put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_camera_alert_setting, LAYOUT_ACTIVITYCAMERAALERTSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_check_firmware_updata, LAYOUT_ACTIVITYCHECKFIRMWAREUPDATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_infrared_mode_setting, LAYOUT_ACTIVITYINFRAREDMODESETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_notice_time_layout, LAYOUT_ACTIVITYNOTICETIMELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_list_item_layout, LAYOUT_DEVICELISTITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.doorbell_setting_fragment, LAYOUT_DOORBELLSETTINGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.send_log_fragment, LAYOUT_SENDLOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.send_log_item_layout, LAYOUT_SENDLOGITEMLAYOUT);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 5 equals the number of dependency mappers added, and they appear in the list
    // in the order written.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.torrelia.framwork.DataBinderMapperImpl());
    result.add(new com.torrelia.prompttone.DataBinderMapperImpl());
    result.add(new com.torrelia.scene_mode.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // For a layout id this module does not own, get returns 0, the test below fails, and the
    // method falls through to return null without reading the tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A layout that belongs here but has an untagged view throws instead of returning null, so
      // the failure is not mistaken for a layout from another module.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact "_0" tag of its own layout. For example, a view tagged
      // "layout/send_log_fragment_0" passed with the id of send_log_item_layout reaches the last
      // case and throws IllegalArgumentException with the received tag.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCAMERAALERTSETTING: {
          if ("layout/activity_camera_alert_setting_0".equals(tag)) {
            return new ActivityCameraAlertSettingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_camera_alert_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHECKFIRMWAREUPDATA: {
          if ("layout/activity_check_firmware_updata_0".equals(tag)) {
            return new ActivityCheckFirmwareUpdataBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_check_firmware_updata is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINFRAREDMODESETTING: {
          if ("layout/activity_infrared_mode_setting_0".equals(tag)) {
            return new ActivityInfraredModeSettingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_infrared_mode_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNOTICETIMELAYOUT: {
          if ("layout/activity_notice_time_layout_0".equals(tag)) {
            return new ActivityNoticeTimeLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_notice_time_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICELISTITEMLAYOUT: {
          if ("layout/device_list_item_layout_0".equals(tag)) {
            return new DeviceListItemLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for device_list_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DOORBELLSETTINGFRAGMENT: {
          if ("layout/doorbell_setting_fragment_0".equals(tag)) {
            return new DoorbellSettingFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for doorbell_setting_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SENDLOGFRAGMENT: {
          if ("layout/send_log_fragment_0".equals(tag)) {
            return new SendLogFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for send_log_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SENDLOGITEMLAYOUT: {
          if ("layout/send_log_item_layout_0".equals(tag)) {
            return new SendLogItemLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for send_log_item_layout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gets the same answer as an unknown tag, 0, which is never a valid resource id
    // here.
    if (tag == null) {
      return 0;
    }
    // The HashMap returns null for a tag it lacks, and that null is mapped to 0 below rather than
    // being unboxed.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only views[0] is inspected: for this module's layouts a missing tag on it throws, and
    // otherwise the method returns null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any index outside 0 to 29, so callers get null rather than
    // an exception for an unknown id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Binding variable index to name. Index 0 is "_all", and the remaining names follow in ASCII
   * order, so the uppercase "UI" comes before "activity", and "ui" comes near the end. The
   * capacity of 30 equals the number of entries.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(30);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "UI");
      sKeys.put(2, "activity");
      sKeys.put(3, "adapter");
      sKeys.put(4, "addedHubIot");
      sKeys.put(5, "baseView");
      sKeys.put(6, "button");
      sKeys.put(7, "callBack");
      sKeys.put(8, "click");
      sKeys.put(9, "deviceId");
      sKeys.put(10, "dialogBean");
      sKeys.put(11, "downloadStatus");
      sKeys.put(12, "downloadStatusVisible");
      sKeys.put(13, "downloadVisible");
      sKeys.put(14, "fileName");
      sKeys.put(15, "fileSize");
      sKeys.put(16, "firmwareVersion");
      sKeys.put(17, "fragment");
      sKeys.put(18, "helper");
      sKeys.put(19, "model");
      sKeys.put(20, "name");
      sKeys.put(21, "position");
      sKeys.put(22, "rightTextColor");
      sKeys.put(23, "selectActivity");
      sKeys.put(24, "selectStatu");
      sKeys.put(25, "selectStatus");
      sKeys.put(26, "status");
      sKeys.put(27, "title");
      sKeys.put(28, "ui");
      sKeys.put(29, "viewModel");
    }
  }

  /**
   * The reverse of the tag checks in getDataBinder: each "layout/<name>_0" tag maps to the
   * R.layout id of the same name.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(8);

    static {
      sKeys.put("layout/activity_camera_alert_setting_0", R.layout.activity_camera_alert_setting);
      sKeys.put("layout/activity_check_firmware_updata_0", R.layout.activity_check_firmware_updata);
      sKeys.put("layout/activity_infrared_mode_setting_0", R.layout.activity_infrared_mode_setting);
      sKeys.put("layout/activity_notice_time_layout_0", R.layout.activity_notice_time_layout);
      sKeys.put("layout/device_list_item_layout_0", R.layout.device_list_item_layout);
      sKeys.put("layout/doorbell_setting_fragment_0", R.layout.doorbell_setting_fragment);
      sKeys.put("layout/send_log_fragment_0", R.layout.send_log_fragment);
      sKeys.put("layout/send_log_item_layout_0", R.layout.send_log_item_layout);
    }
  }
}
