/*
 * Lists the candidate devices for one tile and turns a tap into a stored tile. The host must hand
 * in the arguments and the listener through setAraguments and setItemClickLinsner before the
 * fragment is shown. onCreateView reads them and wires each row to pick, which saves the tile and
 * reports it. A tap outside the rows reports null, so the host can close without a result.
 */
package com.torrelia.grouping.ui.add_grouping;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torrelia.care.viewer.R;
import com.torrelia.grouping.callBack.VideoDeviceItemClick;
import com.torrelia.grouping.data.bean.LocalDataGroupBean;
import com.torrelia.hubiotmodule.camera_device.model.ListDeviceBean;

import org.litepal.LitePal;

import java.util.List;

/**
 * Picks the device for an empty tile of a multi-screen group (arguments "dataList": the devices
 * not yet in the group, "uuid", "position": the tile number). The picked device is stored as the
 * group's tile, under the group's name, and handed to the listener; tapping the empty space
 * hands it null.
 */
public class VideoDeviceListFragment extends Fragment {
    private VideoDeviceItemClick itemClick;

    public void setAraguments(Bundle bundle) {
        setArguments(bundle);
    }

    public void setItemClickLinsner(VideoDeviceItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_device_list_fragment, container, false);
        Bundle args = requireArguments();
        // getInt yields 0 when "position" is absent; a row stored with tile 0 matches no slot in
        // VideoStateBean.getVideo, so buildGroupList leaves it out of every tile.
        int position = args.getInt("position");
        List<ListDeviceBean> devices = args.getParcelableArrayList("dataList");
        LinearLayout list = view.findViewById(R.id.device_list_layout);
        if (devices != null) {
            for (ListDeviceBean device : devices) {
                TextView row = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, list, false);
                row.setText(device.getDeviceName());
                row.setOnClickListener(v -> pick(v, device, args.getString("uuid"), position));
                list.addView(row);
            }
        }
        // SelectDeviceActivity finishes without setting a result for this null.
        view.setOnClickListener(v -> itemClick.itemClick(v, null, position));
        return view;
    }

    private void pick(View row, ListDeviceBean device, String uuid, int position) {
        device.setUuid(uuid);
        device.setSelectNum(position);
        LocalDataGroupBean tile = new LocalDataGroupBean().copyDataBean(device);
        List<LocalDataGroupBean> group = LitePal.where("uuid = ?", uuid).find(LocalDataGroupBean.class);
        // The new tile borrows createTime and name from a row already in the group, so it sorts
        // and is named with that group; with no row yet it gets the current time and no name.
        tile.setCreateTime(group.isEmpty() ? System.currentTimeMillis() : group.get(0).getCreateTime());
        tile.setGroupName(group.isEmpty() ? null : group.get(0).getGroupName());
        tile.save();
        itemClick.itemClick(row, tile, position);
    }
}
