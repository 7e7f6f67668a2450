package com.torrelia.grouping.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.grouping.callBack.VideoDeviceItemClick;
import com.torrelia.grouping.data.bean.LocalDataGroupBean;
import com.torrelia.grouping.ui.add_grouping.VideoDeviceListFragment;

/**
 * The portrait device picker of a multi-screen group's empty tile (extras "uuid", "position",
 * "dataList"): VideoDeviceListFragment on its own screen, answering 3000 with the tile's
 * "position" and the stored tile as "bean".
 */
public class SelectDeviceActivity extends BaseActivity implements VideoDeviceItemClick {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_screen_group_activity);
        if (savedInstanceState == null) {
            VideoDeviceListFragment fragment = new VideoDeviceListFragment();
            fragment.setItemClickLinsner(this);
            fragment.setAraguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.content_layout, fragment).commit();
        }
    }

    @Override
    public void itemClick(View itemView, LocalDataGroupBean bean, int position) {
        if (bean != null) {
            setResult(3000, new Intent().putExtra("position", position).putExtra("bean", bean));
        }
        finish();
    }
}
