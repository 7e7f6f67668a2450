/*
 * Collects the devices for a new multi-screen group and stages them before the group is named.
 * onCreateView lists each device from GroupVideoViewModel.loadDeviceList as a checkbox, and the
 * checkbox listener keeps picked in check order. next turns that order into tile numbers and
 * stamps every pick with one fresh uuid. It then saves the picks and swaps in CreateNameFragment
 * with that uuid, so that fragment can find them again.
 */
package com.torrelia.grouping.ui.add_grouping;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.torrelia.care.viewer.R;
import com.torrelia.framwork.utiles.ToastUtils;
import com.torrelia.grouping.base.AppViewModelFactory;
import com.torrelia.grouping.ui.GroupVideoViewModel;
import com.torrelia.hubiotmodule.camera_device.model.ListDeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * First step of a new multi-screen group: pick up to four of the user's devices (doorbells left
 * out) for the group's tiles. The picks are stored as ListDeviceBean rows under a new uuid, tile
 * numbers from 1 in the order picked, and CreateNameFragment then names the group.
 */
public class AddGroupingFragment extends Fragment {
    private static final int MAX_DEVICES = 4;
    /**
     * Kept in check order, not list order: index i becomes tile i + 1, so checking A, B, C,
     * unchecking B and then checking D gives A=1, C=2, D=3.
     */
    private final List<ListDeviceBean> picked = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_grouping_fragment, container, false);
        LinearLayout list = view.findViewById(R.id.device_list_layout);
        GroupVideoViewModel viewModel = new ViewModelProvider(this,
                AppViewModelFactory.getInstance(requireActivity().getApplication())).get(GroupVideoViewModel.class);
        for (ListDeviceBean device : viewModel.loadDeviceList()) {
            CheckBox box = new CheckBox(requireContext());
            box.setText(device.getDeviceName());
            box.setTag(device);
            box.setOnCheckedChangeListener((button, checked) -> {
                if (!checked) {
                    picked.remove(device);
                } else if (picked.size() >= MAX_DEVICES) {
                    // Unchecking here fires this listener again with checked false; remove then
                    // finds the device absent and changes nothing, so the list stays at four.
                    button.setChecked(false);
                    ToastUtils.show(getString(R.string.group_max_devices_tips));
                } else {
                    picked.add(device);
                }
            });
            list.addView(box);
        }
        view.findViewById(R.id.next_btn).setOnClickListener(v -> next());
        return view;
    }

    private void next() {
        if (picked.isEmpty()) {
            ToastUtils.show(getString(R.string.device_multiscreen_noselect));
            return;
        }
        // One uuid per press of next ties the staged rows together; CreateNameFragment queries
        // them by it.
        String uuid = UUID.randomUUID().toString();
        for (int i = 0; i < picked.size(); i++) {
            ListDeviceBean device = picked.get(i);
            device.setUuid(uuid);
            device.setSelectNum(i + 1);
            device.save();
        }
        CreateNameFragment nameFragment = new CreateNameFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);
        nameFragment.setArguments(bundle);
        // replace, not add, so the picker's view leaves content_layout; no back-stack entry is
        // added.
        getParentFragmentManager().beginTransaction().replace(R.id.content_layout, nameFragment).commit();
    }
}
