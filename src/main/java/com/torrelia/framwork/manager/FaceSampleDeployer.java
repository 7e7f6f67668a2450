/*
 * Copies a device's face library onto it, skipping faces the device already holds. startDeploy
 * records the face IDs already deployed and asks the AI instance for the device's groups. Each
 * group's face labels are fetched page by page, and once every group has finished, the samples of
 * every gathered label are fetched. The samples not yet on the device then go out in one deploy
 * call. Each fan-out is tracked by a one-element int array counting pending requests, which the
 * anonymous callbacks decrement. The fields are replaced on every startDeploy, so a second call
 * before the first finishes changes what the first run's callbacks read.
 */
package com.torrelia.framwork.manager;

import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.IZJViewerAI;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.AIGroupBean;
import com.evlevio.smarthome.viewer.bean.config.AIInfoBean;
import com.evlevio.smarthome.viewer.bean.config.DeployFaceLabelBean;
import com.evlevio.smarthome.viewer.bean.config.DeployFaceSampleBean;
import com.evlevio.smarthome.viewer.bean.config.FaceLabelBean;
import com.evlevio.smarthome.viewer.bean.config.FaceSampleBean;
import com.evlevio.smarthome.viewer.callback.IDeployFaceSampleCallback;
import com.evlevio.smarthome.viewer.callback.IFaceLabelCallback;
import com.evlevio.smarthome.viewer.callback.IFaceSampleCallback;
import com.evlevio.smarthome.viewer.callback.IGetAIGroupListCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 部署人脸库到设备上
 */
public class FaceSampleDeployer {
    private String tag = "DeployFaceHandler";
    private IZJViewerAI aiInstance;
    private final int pageSize = 100; // 分页大小
    private List<String> existingFaceIds; // 设备上已经部署的人脸ID
    private List<FaceSampleBean> faceSamples; // 将部署到设备的人脸列表

    /**
     * 开始填装人脸库
     */
    public void startDeploy(String deviceId, AIInfoBean aiInfoBean) {
        if (TextUtils.isEmpty(deviceId) || aiInfoBean == null) {
            return;
        }
        // Fresh lists for each run; faceSamples is filled by the sample callbacks and pruned in
        // deployFaceSamples.
        existingFaceIds = new ArrayList<>();
        faceSamples = new ArrayList<>();
        // 遍历设备上已经填装好的人脸样本列表，收集所有人脸ID到一个集合
        for (DeployFaceLabelBean deployFaceLabelBean : aiInfoBean.getDeployFaceLabelList()) {
            for (DeployFaceSampleBean deploySampleBean : deployFaceLabelBean.getDeploySampleList()) {
                existingFaceIds.add(deploySampleBean.getFaceId());
            }
        }
        // Kept in a field because every later step sends its requests through this instance.
        aiInstance = ZJViewerSdk.getInstance().newAIInstance(deviceId);
        aiInstance.getAIGroupList(new IGetAIGroupListCallback() {
            @Override
            public void onSuccess(List<AIGroupBean> aiGroups) {
                // No groups means no further requests, so nothing is deployed.
                if (aiGroups == null || aiGroups.size() == 0) return;
                List<FaceLabelBean> allFaceLabelList = new ArrayList<>();
                // A one-element array because the callbacks can only capture effectively final
                // locals; it counts groups still loading, so 3 groups start it at 3 and the third
                // group to finish starts the sample step.
                int[] eachCount = new int[1];
                eachCount[0] = aiGroups.size();
                for (AIGroupBean aiGroup : aiGroups) {
                    loadFaceLabels(allFaceLabelList, eachCount, aiGroup);
                }
            }

            @Override
            public void onError(int errorCode) {

            }
        });
    }

    /**
     * 分页加载分组下的人脸标签
     */
    private void loadFaceLabels(final List<FaceLabelBean> allFaceLabelList, final int[] eachCount, final AIGroupBean aiGroup) {
        loadFaceLabels(allFaceLabelList, eachCount, aiGroup, 0);
    }

    /**
     * 分页加载分组下的人脸标签（每个分组使用自己的页码）
     */
    private void loadFaceLabels(final List<FaceLabelBean> allFaceLabelList, final int[] eachCount, final AIGroupBean aiGroup, final int page) {
        // A page shorter than pageSize ends the group: its labels are added and the group is
        // counted down. A full page only requests page + 1 of the same group, so a group with
        // exactly 100 labels needs a second, empty page before it counts as done.
        aiInstance.getFaceLabelList(page, pageSize, aiGroup.getGroupId(), new IFaceLabelCallback() {
            @Override
            public void onSuccess(List<FaceLabelBean> aiFaceLabelList) {
                if (aiFaceLabelList.size() < pageSize) { // 列表页已返回完毕
                    allFaceLabelList.addAll(aiFaceLabelList);// 把当前集合放到总的集合里
                    eachCount[0]--;
                    //当all里面的所有元素都获取完成时再执行查询人脸
                    if (eachCount[0] > 0) {
                        return;
                    }
                    loadFaceSamples(allFaceLabelList);
                } else {
                    loadFaceLabels(allFaceLabelList, eachCount, aiGroup, page + 1);
                }
            }

            @Override
            public void onError(int errorCode) {
                eachCount[0]--;
                // 失败的分组也计为已完成
                if (eachCount[0] > 0) {
                    return;
                }
                loadFaceSamples(allFaceLabelList);
            }
        });
    }

    /**
     * 查询人脸标签下的人脸样本
     */
    private void loadFaceSamples(final List<FaceLabelBean> allFaceLabelList) {
        // Counts labels still awaiting samples; if no labels were gathered, no request is sent and
        // deployFaceSamples is never reached.
        final int[] eachCount = new int[1];
        eachCount[0] = allFaceLabelList.size();
        for (FaceLabelBean faceLabelBean : allFaceLabelList) {
            aiInstance.getFaceSampleList(faceLabelBean.getAIGroupId(), faceLabelBean.getFaceLabelID(), new IFaceSampleCallback() {
                @Override
                public void onSuccess(List<FaceSampleBean> aiFaceSampleList) {
                    faceSamples.addAll(aiFaceSampleList);// 把当前集合放到总的集合里
                    eachCount[0]--;
                    if (eachCount[0] > 0) {
                        return;
                    }
                    deployFaceSamples();
                }

                @Override
                public void onError(int errorCode) {
                    // A failed label counts as finished, so the deploy still runs with the samples
                    // gathered from the other labels.
                    eachCount[0]--;
                    if (eachCount[0] > 0) {
                        return;
                    }
                    deployFaceSamples();
                }
            });
        }
    }

    /**
     * 部署人脸到设备
     */
    private void deployFaceSamples() {
        // Deployment goes on only when the deployed face ID list exists and at least
        // one sample was collected.
        if (existingFaceIds == null) {
            ZJLog.i(tag, "deployFaceSamples none");
            return;
        }
        if (faceSamples == null || faceSamples.size() == 0) {
            ZJLog.i(tag, "deployFaceSamples none");
            return;
        }
        // Any exception during filtering or the deploy request is printed and the run ends without
        // deploying.
        try {
            // 移除设备上已部署的人脸
            Iterator<FaceSampleBean> it = faceSamples.iterator();
            // The iterator removes entries in place without a ConcurrentModificationException;
            // samples A, B and C with B already on the device leave A and C.
            while (it.hasNext()) {
                FaceSampleBean faceSamplesBean = it.next();
                if (existingFaceIds.contains(faceSamplesBean.getFaceID())) {//设备上已存在的人脸
                    it.remove();
                }
            }

            // Every collected sample was already on the device, so there is nothing to send.
            if (faceSamples.size() == 0) {
                ZJLog.i(tag, "deployFaceSamples none");
                return;
            }

            for (FaceSampleBean faceSamplesBean : faceSamples) {
                ZJLog.i(tag, "deployFaceSamples:" + faceSamplesBean.getFaceID());
            }
            // 人脸库下载到设备
            aiInstance.deployFaceSamples(faceSamples, new IDeployFaceSampleCallback() {

                @Override
                public void onSuccess(List<FaceSampleBean> deployedSamples) {
                }

                @Override
                public void onError(int errorCode) {
                    // 人脸部署设备失败
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
