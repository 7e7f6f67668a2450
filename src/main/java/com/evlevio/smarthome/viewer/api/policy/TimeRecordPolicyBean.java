/*
 * Timed-recording policy bean that starts as a closed, all-day policy with default record,
 * snapshot and cloud-record outputs. Each duration setter keeps its int field and the matching
 * output's JSON param in step. It finds or creates that output through getOutput, parses the
 * existing param into RecordOutputParam, sets Duration and serializes the object back.
 */
package com.evlevio.smarthome.viewer.api.policy;

import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.bean.output.OutputBean;
import com.evlevio.smarthome.viewer.bean.output.RecordOutputParam;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class TimeRecordPolicyBean extends TimePolicyBean implements Cloneable {
    private int recordDuration = 6000;
    private int cloudRecordDuration = 600;//10分钟

    public TimeRecordPolicyBean() {
        this.policyId = DefaultPolicyIDEnum.TIME_RECORD_1.intValue();
        this.policyName = "TimeRecordPolicy";
        this.openFlag = false;
        this.weekFlag = 0x7f;
        this.startTime = 0;
        // 3600 * 24 - 1 = 86399, the last second of a day-long window that starts at 0.
        this.endTime = 3600 * 24 - 1;
        // Field initializers have already run at this point, so the default params carry Duration
        // 6000 for RECORD and 600 for CLOUD_RECORD.
        this.outputList = createDefaultOutputList();
    }

    /**
     * Returns the first output whose IoT type matches. If there is none, it appends an empty
     * output with id 0 so the caller can fill in its param. A null list is first rebuilt from the
     * defaults.
     */
    private OutputBean getOutput(AIIoTTypeEnum type) {
        if (this.outputList == null) {
            this.outputList = createDefaultOutputList();
        }
        for (OutputBean output : this.outputList) {
            if (type.intValue() == output.getIoTType()) {
                return output;
            }

        }

        OutputBean output = new OutputBean();
        output.setIoTType(type.intValue());
        output.setIoTId(0);
        this.outputList.add(output);
        return output;
    }

    public void setCloudRecordDuration(int cloudRecordDuration) {
        this.cloudRecordDuration = cloudRecordDuration;
        OutputBean output = getOutput(AIIoTTypeEnum.CLOUD_RECORD);
        RecordOutputParam recordOutputParam = output.getParamObj(RecordOutputParam.class);
        // When getParamObj returns null, a fresh RecordOutputParam carries only the new Duration.
        if (recordOutputParam == null) {
            recordOutputParam = new RecordOutputParam();
        }
        recordOutputParam.setDuration(cloudRecordDuration);
        // The whole param is rewritten from the object, so its text now comes from
        // RecordOutputParam's serialization instead of the hand-written default string.
        output.setParam(JsonUtil.toJson(recordOutputParam));
    }

    public void setRecordDuration(int recordDuration) {
        this.recordDuration = recordDuration;
        OutputBean output = getOutput(AIIoTTypeEnum.RECORD);
        RecordOutputParam recordOutputParam = output.getParamObj(RecordOutputParam.class);
        if (recordOutputParam == null) {
            recordOutputParam = new RecordOutputParam();
        }
        recordOutputParam.setDuration(recordDuration);
        output.setParam(JsonUtil.toJson(recordOutputParam));
    }

    private List<OutputBean> createDefaultOutputList() {
        List<OutputBean> outputBeanList = new ArrayList<>();
        //添加默认录像输出
        OutputBean outputBean = new OutputBean();
        outputBean.setIoTId(0);
        outputBean.setIoTType(AIIoTTypeEnum.RECORD.intValue());
        outputBean.setParam("{\"CtrlType\":\"1\",\"StreamID\":\"0\",\"Duration\":\"" + recordDuration + "\"}");
        outputBeanList.add(outputBean);
        //添加默认实时抓拍节点
        OutputBean outputBean1 = new OutputBean();
        outputBean1.setIoTId(0);
        outputBean1.setIoTType(AIIoTTypeEnum.SNAP_SHORT.intValue());
        // The snapshot param is fixed here, and neither duration setter changes it.
        outputBean1.setParam("{\"PicType\":\"2\",\"Interval\":\"180\",\"GifFlag\":\"0\"}");
        outputBeanList.add(outputBean1);

        //添加默认云录像输出节点
        OutputBean outputBean2 = new OutputBean();
        outputBean2.setIoTId(0);
        outputBean2.setIoTType(AIIoTTypeEnum.CLOUD_RECORD.intValue());
        outputBean2.setParam("{\"CtrlType\":\"1\",\"StreamID\":\"0\",\"Duration\":\"" + cloudRecordDuration + "\"}");
        outputBeanList.add(outputBean2);
        return outputBeanList;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getCloudRecordDuration() {
        return cloudRecordDuration;
    }

    public int getRecordDuration() {
        return recordDuration;
    }
}
