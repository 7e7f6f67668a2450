/** Stand-in for SMSSDK's grouped list view (not served here): an empty view, so no item is ever clicked. */
package cn.smssdk.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class GroupListView extends FrameLayout {
    public GroupListView(Context context) {
        super(context);
    }

    public GroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
    }

    public interface OnItemClickListener {
        void onItemClick(GroupListView parent, View view, int group, int position);
    }
}
