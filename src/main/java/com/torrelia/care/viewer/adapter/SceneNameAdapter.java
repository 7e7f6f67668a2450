package com.torrelia.care.viewer.adapter;

import android.content.Context;
import android.widget.TextView;

import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.base.CommonRecyclerAdapter;
import com.torrelia.framwork.bean.SceneNameBean;

import java.util.List;

/**
 * The suggested device names of the naming screen, one name a row (the layout's item_name).
 */
public class SceneNameAdapter extends CommonRecyclerAdapter<SceneNameBean> {

    public SceneNameAdapter(Context context, List<SceneNameBean> data, int layoutRes) {
        super(context, data, layoutRes);
    }

    @Override
    protected void convert(ViewHolder holder, SceneNameBean item, int position) {
        TextView nameView = holder.getView(R.id.item_name);
        nameView.setText(item.getName());
    }
}
