/*
 * Creates the data binding for the scene_mode module's one layout. getDataBinder turns a layout
 * resource id into a local index through INTERNAL_LAYOUT_ID_LOOKUP, then uses the root view's tag
 * to choose the binding class. getLayoutId goes the other way, from a tag string to the resource
 * id, through InnerLayoutIdLookup. convertBrIdToString gives property names through InnerBrLookup.
 * Layouts that are not in this module get null or 0.
 */
package com.torrelia.scene_mode;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrelia.scene_mode.databinding.HubiotListItemLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the scene_mode module's layout resources to their binding classes. Layouts from other
 * modules go to the mappers returned by collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local index of the layout. It starts at 1 because the lookup below returns 0 for an unknown
   * id.
   */
  private static final int LAYOUT_HUBIOTLISTITEMLAYOUT = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hubiot_list_item_layout, LAYOUT_HUBIOTLISTITEMLAYOUT);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Mapper for the base adapter ids of androidx data binding.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get returns 0 for a key it does not hold, so any layout id outside this
    // module fails the check below.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The suffix _0 marks the layout's only variant. A layout that matches with a different tag
      // throws instead of returning null.
      if ("layout/hubiot_list_item_layout_0".equals(tag)) {
        return new HubiotListItemLayoutBindingImpl(bindingComponent, view);
      }
      throw new IllegalArgumentException("The tag for hubiot_list_item_layout is invalid. Received: " + tag);
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // For example, "layout/hubiot_list_item_layout_0" gives R.layout.hubiot_list_item_layout. An
    // unknown tag gets 0, the same as a null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // No layout here has several root views, so this overload always returns null.
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for an id that is not registered, which is anything outside the
    // four ModelPropertyIds.
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * ModelPropertyIds to property names, as the generated BR lookup.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(ModelPropertyIds._all, "_all");
      sKeys.put(ModelPropertyIds.alarmed, "alarmed");
      sKeys.put(ModelPropertyIds.armed, "armed");
      sKeys.put(ModelPropertyIds.opened, "opened");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/hubiot_list_item_layout_0", R.layout.hubiot_list_item_layout);
    }
  }
}
