/*
 * Binds each CycleNumBean of the list it was given (kept by reference) to a data-binding row.
 * onBindViewHolder sets the model, mirrors the bean's selected flag on the root view and attaches
 * a click that reports the bean to the listener. Selection lives only in the beans, so a change
 * shows once the caller notifies the adapter.
 */
package com.torrelia.prompttone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelia.prompttone.bean.CycleNumBean;
import com.torrelia.prompttone.callback.ItemClickListener;
import com.torrelia.prompttone.databinding.SelectCycleNumItemBinding;
import com.torrelia.prompttone.viewHolder.SelectCycleNumViewHolder;

import java.util.List;

/**
 * Rows of the buzzer repeat-count picker (select_cycle_num_item, variable "model" = the row's
 * CycleNumBean). A tap reports the row's bean; the listener changes the selection and calls
 * notifyDataSetChanged.
 */
public class SelectCycleNumAdapter extends RecyclerView.Adapter<SelectCycleNumViewHolder> {
    private final Context context;
    private final List<CycleNumBean> data;
    /**
     * May stay null, and taps are then ignored.
     */
    private ItemClickListener<CycleNumBean> itemClickListener;

    public SelectCycleNumAdapter(Context context, List<CycleNumBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setItemClickListener(ItemClickListener<CycleNumBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public SelectCycleNumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SelectCycleNumItemBinding binding = SelectCycleNumItemBinding.inflate(LayoutInflater.from(context), parent, false);
        return new SelectCycleNumViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectCycleNumViewHolder holder, int position) {
        CycleNumBean bean = data.get(position);
        SelectCycleNumItemBinding binding = holder.getBinding();
        binding.setModel(bean);
        // Set directly, because the binding itself drives only the count text and the mark.
        binding.getRoot().setSelected(bean.isSelected());
        binding.getRoot().setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(bean);
            }
        });
        // Applies the binding now instead of on the next frame, so a recycled row never shows the
        // previous bean's values.
        binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return data == null ? 0 : data.size();
    }
}
