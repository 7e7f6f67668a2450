/*
 * Ends group creation or renaming with one save. onCreateView keeps the uuid from the arguments
 * and pre-fills any existing name. save rejects a blank trimmed name, then looks for staged
 * ListDeviceBean rows under the uuid. If there are any, it converts them into LocalDataGroupBean
 * tiles; if not, it renames the stored tiles. It then finishes the hosting activity.
 */
package com.torrelia.grouping.ui.add_grouping;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torrelia.care.viewer.R;
import com.torrelia.framwork.utiles.ToastUtils;
import com.torrelia.grouping.data.bean.LocalDataGroupBean;
import com.torrelia.hubiotmodule.camera_device.model.ListDeviceBean;

import org.litepal.LitePal;

import java.util.List;

/**
 * Names a multi-screen group (arguments "uuid", and "groupName" when renaming). The devices
 * AddGroupingFragment picked under the uuid become the group's stored tiles; with none picked
 * the group already exists and only its name changes. The screen closes when saved.
 */
public class CreateNameFragment extends Fragment {
    private String uuid;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.create_name_fragment, container, false);
        EditText nameEt = view.findViewById(R.id.group_name_et);
        if (getArguments() != null) {
            uuid = getArguments().getString("uuid");
            nameEt.setText(getArguments().getString("groupName"));
        }
        view.findViewById(R.id.save_btn).setOnClickListener(v -> save(nameEt.getText().toString().trim()));
        return view;
    }

    private void save(String name) {
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(getString(R.string.group_name_empty_tips));
            return;
        }
        List<ListDeviceBean> picked = LitePal.where("uuid = ?", uuid).find(ListDeviceBean.class);
        if (picked.isEmpty()) {
            ContentValues values = new ContentValues();
            values.put("groupName", name);
            // Changes only the groupName column of every stored tile with this uuid; the tiles and
            // their createTime stay as they are.
            LitePal.updateAll(LocalDataGroupBean.class, values, "uuid = ?", uuid);
        } else {
            // Taken once so every tile of the group shares one createTime, the key
            // AddGroupingViewModel.buildGroupList sorts rows by before grouping them.
            long now = System.currentTimeMillis();
            for (ListDeviceBean device : picked) {
                LocalDataGroupBean tile = new LocalDataGroupBean().copyDataBean(device);
                tile.setCreateTime(now);
                tile.setGroupName(name);
                tile.save();
            }
            // Clearing the staged rows after copying them means a later save under the same uuid
            // takes the rename branch instead of storing the tiles twice.
            LitePal.deleteAll(ListDeviceBean.class, "uuid = ?", uuid);
        }
        requireActivity().finish();
    }
}
