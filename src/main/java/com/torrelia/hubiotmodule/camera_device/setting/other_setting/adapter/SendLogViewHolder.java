/*
 * Wraps the generated binding for one log-list row. The binding's root view becomes the holder's
 * itemView, and getBinding returns the binding so callers can set its variables.
 */
package com.torrelia.hubiotmodule.camera_device.setting.other_setting.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.torrelia.hubiotmodule.databinding.SendLogItemLayoutBinding;

public class SendLogViewHolder extends RecyclerView.ViewHolder {
    private SendLogItemLayoutBinding binding;
    public SendLogViewHolder(SendLogItemLayoutBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public SendLogItemLayoutBinding getBinding() {
        return binding;
    }
}
