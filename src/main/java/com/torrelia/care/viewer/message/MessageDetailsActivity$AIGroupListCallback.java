package com.torrelia.care.viewer.message;

import android.widget.TextView;

import com.evlevio.smarthome.viewer.api.IZJViewerAI;
import com.evlevio.smarthome.viewer.bean.config.AIGroupBean;
import com.evlevio.smarthome.viewer.bean.config.FaceLabelBean;
import com.evlevio.smarthome.viewer.callback.IFaceLabelCallback;
import com.evlevio.smarthome.viewer.callback.IGetAIGroupListCallback;

import java.util.List;

/**
 * Loads every face label of the device's AI groups into MessageDetailsActivity.faceLabelList,
 * one group after another and page by page (PAGE_NO counts the pages of the group being loaded,
 * count the groups done), then names the event's face from them. A page shorter than a full
 * page is its group's last; a group that fails counts as done.
 */
public class MessageDetailsActivity$AIGroupListCallback implements IGetAIGroupListCallback {
    private static final int PAGE_SIZE = 100;
    private final MessageDetailsActivity activity;
    private final IZJViewerAI aiInstance;
    private final String label;
    private final TextView nameView;

    public MessageDetailsActivity$AIGroupListCallback(MessageDetailsActivity activity, IZJViewerAI aiInstance,
                                                     String label, TextView nameView) {
        this.activity = activity;
        this.aiInstance = aiInstance;
        this.label = label;
        this.nameView = nameView;
    }

    @Override
    public void onSuccess(List<AIGroupBean> groupList) {
        activity.count = 0;
        activity.PAGE_NO = 0;
        loadNextGroup(groupList);
    }

    @Override
    public void onError(int errorCode) {
        activity.showFaceName(label, nameView);
    }

    private void loadNextGroup(List<AIGroupBean> groupList) {
        if (groupList == null || activity.count >= groupList.size()) {
            activity.showFaceName(label, nameView);
            return;
        }
        aiInstance.getFaceLabelList(activity.PAGE_NO, PAGE_SIZE, groupList.get(activity.count).getGroupId(), new IFaceLabelCallback() {
            @Override
            public void onSuccess(List<FaceLabelBean> labelList) {
                if (labelList != null) {
                    activity.faceLabelList.addAll(labelList);
                }
                if (labelList != null && labelList.size() >= PAGE_SIZE) {
                    activity.PAGE_NO++;
                } else {
                    activity.PAGE_NO = 0;
                    activity.count++;
                }
                loadNextGroup(groupList);
            }

            @Override
            public void onError(int errorCode) {
                activity.PAGE_NO = 0;
                activity.count++;
                loadNextGroup(groupList);
            }
        });
    }
}
