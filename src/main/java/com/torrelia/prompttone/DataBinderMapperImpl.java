/*
 * Resolves the data-binding classes for this module's layouts. getDataBinder turns a layout
 * resource id into a binding, getLayoutId turns a root view's tag string back into a layout id,
 * and convertBrIdToString names a BindingIds variable. Static tables feed these:
 * INTERNAL_LAYOUT_ID_LOOKUP maps the R.layout id to a local constant that is only tested for being
 * positive, and InnerLayoutIdLookup maps the tag to the R.layout id.
 */
package com.torrelia.prompttone;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrelia.prompttone.databinding.SelectCycleNumItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the prompttone module's layout resources to their binding classes. Layouts from other
 * modules go to the mappers returned by collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_SELECTCYCLENUMITEM = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.select_cycle_num_item, LAYOUT_SELECTCYCLENUMITEM);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get returns 0 for an id that is not in the table, so any layout outside this
    // module gets null here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The tag must equal the root tag written for this layout. A different tag on a known layout
      // throws instead of returning null.
      if ("layout/select_cycle_num_item_0".equals(tag)) {
        return new SelectCycleNumItemBindingImpl(bindingComponent, view);
      }
      throw new IllegalArgumentException("The tag for select_cycle_num_item is invalid. Received: " + tag);
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A tag that is not in the table yields 0, the same as a null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Layouts with several root views are not mapped in this module, so this returns null for
    // every id.
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id that has no name.
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * BindingIds to property names, as the generated BR lookup.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(BindingIds._all, "_all");
      sKeys.put(BindingIds.model, "model");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/select_cycle_num_item_0", R.layout.select_cycle_num_item);
    }
  }
}
