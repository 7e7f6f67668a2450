/*
 * Declares the binding type for select_cycle_num_item that callers use. It holds the count text
 * view and the selection image and keeps the current CycleNumBean in mModel. setModel and the
 * actual view updates are left to SelectCycleNumItemBindingImpl. inflate and bind both go through
 * DataBindingUtil's default component.
 */
package com.torrelia.prompttone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrelia.prompttone.R;
import com.torrelia.prompttone.bean.CycleNumBean;

/**
 * Base class for the binding of select_cycle_num_item, one row of the alarm-sound loop-count
 * picker: the count and the selection mark, bound to the variable model.
 */
public abstract class SelectCycleNumItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView cycleNumTv;

  @NonNull
  public final ImageView selectIv;

  @Bindable
  protected CycleNumBean mModel;

  protected SelectCycleNumItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView cycleNumTv, ImageView selectIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cycleNumTv = cycleNumTv;
    this.selectIv = selectIv;
  }

  public abstract void setModel(@Nullable CycleNumBean model);

  @Nullable
  public CycleNumBean getModel() {
    return mModel;
  }

  @NonNull
  public static SelectCycleNumItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<SelectCycleNumItemBinding>inflateInternal(inflater, R.layout.select_cycle_num_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static SelectCycleNumItemBinding bind(@NonNull View view) {
    // The view must carry this layout's root tag, or the module's mapper throws.
    return (SelectCycleNumItemBinding)ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.select_cycle_num_item);
  }
}
