/*
 * Maps the framework module's two dialog layouts to their binding objects and translates view tags
 * and binding ids. A layout resource id is first turned into a local id, 1 or 2, through
 * INTERNAL_LAYOUT_ID_LOOKUP. The root view's tag must then equal "layout/<name>_0" before
 * PropmtDialogLayoutBindingImpl or RootDialogLayoutBindingImpl is built. getLayoutId maps a tag
 * back to its resource id, and convertBrIdToString turns a BindingIds value into its property
 * name. All lookup tables are static and filled once, when the class loads.
 */
package com.torrelia.framwork;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrelia.framwork.databinding.PropmtDialogLayoutBindingImpl;
import com.torrelia.framwork.databinding.RootDialogLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the framework module's layout resources to their binding classes. Layouts from other
 * modules go to the mappers returned by collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 has to mean
   * "not one of this module's layouts".
   */
  private static final int LAYOUT_PROPMTDIALOGLAYOUT = 1;

  private static final int LAYOUT_ROOTDIALOGLAYOUT = 2;

  /**
   * Capacity 2 matches the two layouts registered below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.propmt_dialog_layout, LAYOUT_PROPMTDIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.root_dialog_layout, LAYOUT_ROOTDIALOGLAYOUT);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A single dependency, the data binding library's baseAdapters mapper, so the list is sized 1.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // A layout id from another module reads as 0 here, skips the block and gets null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The binding relies on the tag written into the root view, so an untagged view is
      // rejected with an exception instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_PROPMTDIALOGLAYOUT: {
          // The tag must match exactly; for example, a view tagged "layout/root_dialog_layout_0"
          // passed with the propmt layout id throws instead of binding.
          if ("layout/propmt_dialog_layout_0".equals(tag)) {
            return new PropmtDialogLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for propmt_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOTDIALOGLAYOUT: {
          if ("layout/root_dialog_layout_0".equals(tag)) {
            return new RootDialogLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for root_dialog_layout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag gives 0, the same value used for "no layout".
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Even when the first view has a tag, this overload returns null for both layouts; only the
    // single-view getDataBinder builds a binding.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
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
    // Gives null for any id outside 0..3.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * BindingIds field ids to property names. Id 0, "_all", stands for every property.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(BindingIds._all, "_all");
      sKeys.put(BindingIds.callBack, "callBack");
      sKeys.put(BindingIds.content, "content");
      sKeys.put(BindingIds.params, "params");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Its keys are the same tag strings that getDataBinder checks, so the two tables must change
     * together.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/propmt_dialog_layout_0", R.layout.propmt_dialog_layout);
      sKeys.put("layout/root_dialog_layout_0", R.layout.root_dialog_layout);
    }
  }
}
