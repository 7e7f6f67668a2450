package com.torrelia.framwork;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Device-list row holder as far as the 4G data-plan display goes (NetWorkManager.bindDataPlan /
 * DeviceDataPlanObserver): the data-plan block with its usage text, and the flow-tips block with
 * its message. The views are either handed in, or looked up in the row by the ids
 * data_plan_layout, data_usage_text, flow_tips_layout and flow_tips_text; a view the row lacks
 * stays null.
 */
public class DeviceViewHolder extends RecyclerView.ViewHolder {
    private final View dataPlanLayout;
    private final TextView dataUsageText;
    private final View flowTipsLayout;
    private final TextView flowTipsText;

    public DeviceViewHolder(@NonNull View itemView) {
        this(itemView,
                find(itemView, "data_plan_layout"),
                (TextView) find(itemView, "data_usage_text"),
                find(itemView, "flow_tips_layout"),
                (TextView) find(itemView, "flow_tips_text"));
    }

    public DeviceViewHolder(@NonNull View itemView, @Nullable View dataPlanLayout, @Nullable TextView dataUsageText,
                            @Nullable View flowTipsLayout, @Nullable TextView flowTipsText) {
        super(itemView);
        this.dataPlanLayout = dataPlanLayout;
        this.dataUsageText = dataUsageText;
        this.flowTipsLayout = flowTipsLayout;
        this.flowTipsText = flowTipsText;
    }

    @SuppressLint("DiscouragedApi")
    @Nullable
    private static View find(View itemView, String idName) {
        int id = itemView.getResources().getIdentifier(idName, "id", itemView.getContext().getPackageName());
        return id == 0 ? null : itemView.findViewById(id);
    }

    @Nullable
    public View getDataPlanLayout() {
        return dataPlanLayout;
    }

    @Nullable
    public TextView getDataUsageText() {
        return dataUsageText;
    }

    @Nullable
    public View getFlowTipsLayout() {
        return flowTipsLayout;
    }

    @Nullable
    public TextView getFlowTipsText() {
        return flowTipsText;
    }
}
