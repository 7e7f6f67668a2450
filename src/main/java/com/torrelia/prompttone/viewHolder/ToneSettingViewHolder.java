/*
 * Wraps any generated ViewDataBinding as a RecyclerView row: its root becomes the item view, and
 * getBinding lets the adapter set the binding's variables.
 */
package com.torrelia.prompttone.viewHolder;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class ToneSettingViewHolder extends RecyclerView.ViewHolder {
    private ViewDataBinding binding;

    public ToneSettingViewHolder(@NonNull ViewDataBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public ViewDataBinding getBinding() {
        return binding;
    }
}
