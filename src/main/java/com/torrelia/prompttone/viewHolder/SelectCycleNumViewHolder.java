/*
 * Holds the generated binding for one loop-count list row, so the adapter reaches the row's views
 * through getBinding and not by ID lookups.
 */
package com.torrelia.prompttone.viewHolder;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelia.prompttone.databinding.SelectCycleNumItemBinding;

public class SelectCycleNumViewHolder extends RecyclerView.ViewHolder {
    private SelectCycleNumItemBinding binding;

    public SelectCycleNumViewHolder(@NonNull SelectCycleNumItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public SelectCycleNumItemBinding getBinding() {
        return binding;
    }
}
