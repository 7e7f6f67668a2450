package com.torrelia.care.viewer.alibc;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTInfo;
import com.evlevio.smarthome.viewer.bean.config.PolicyEventBean;
import com.evlevio.smarthome.viewer.bean.output.OutputBean;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.util.JsonUtil;
import com.torrelia.framwork.bean.output.EventOutputParam;
import com.torrelia.framwork.manager.DeviceConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm policy of a sensor just added to a camera hub: switched on all day every day, and
 * when the sensor triggers, the hub pushes the event and, where it can, records and snaps (the
 * same default outputs as the motion policy). Each sensor gets its own policy id: the first above
 * every alarm policy the device holds.
 */
public class AlarmPolicyBuilder {
    /** Sensor policies are numbered from here, above the device's own default policy ids. */
    private static final int SENSOR_POLICY_ID_BASE = 1000;
    private final String deviceId;

    public AlarmPolicyBuilder(String deviceId) {
        this.deviceId = deviceId;
    }

    public AlarmPolicyBean build(int ioTType, long ioTId) {
        AlarmPolicyBean bean = new AlarmPolicyBean();
        int policyId = SENSOR_POLICY_ID_BASE;
        for (AlarmPolicyBean policy : DeviceConfigManager.readAlarmPolicies(deviceId)) {
            policyId = Math.max(policyId, policy.getPolicyId() + 1);
        }
        bean.setPolicyId(policyId);
        bean.setPolicyName(AIIoTTypeEnum.valueOfInt(ioTType) + "_" + ioTId);
        bean.setIoTType(ioTType);
        bean.setIoTId(ioTId);
        bean.setOpenFlag(true);
        bean.setSpanFlag(true);
        bean.setWeekFlag(0x7f);
        bean.setStartTime(0);
        bean.setEndTime(3600 * 24);
        bean.setProp("");
        PolicyEventBean event = new PolicyEventBean();
        event.setEventId(0);
        event.setOutputList(defaultOutputs());
        List<PolicyEventBean> events = new ArrayList<>();
        events.add(event);
        bean.setPolicyEventList(events);
        return bean;
    }

    private List<OutputBean> defaultOutputs() {
        InnerIoTInfo innerIoTInfo = ZJViewerSdk.getInstance().newIoTInstance(deviceId).getInnerIoTInfo();
        List<OutputBean> outputs = new ArrayList<>();
        if (innerIoTInfo == null || innerIoTInfo.isSupportEvent()) {
            EventOutputParam param = new EventOutputParam();
            param.setPushFlag(7);
            param.setSMSFlag(true);
            param.setEmailFlag("1");
            param.setInterval(0);
            param.setStartTime(0);
            param.setEndTime(3600 * 24);
            param.setSpanFlag(true);
            param.setWeek(0x7f);
            outputs.add(new OutputBean(AIIoTTypeEnum.EVENT.intValue(), 0, JsonUtil.toJson(param)));
        }
        if (innerIoTInfo != null && innerIoTInfo.isSupportRecord()) {
            outputs.add(new OutputBean(AIIoTTypeEnum.RECORD.intValue(), 0, "{\"CtrlType\":\"1\",\"StreamID\":\"0\",\"Duration\":\"30\"}"));
        }
        if (innerIoTInfo != null && innerIoTInfo.isSupportSnapJpg()) {
            outputs.add(new OutputBean(AIIoTTypeEnum.SNAP_SHORT.intValue(), 0, "{\"PicType\":\"8\",\"Interval\":\"\",\"GifFlag\":\"0\"}"));
        }
        outputs.add(new OutputBean(AIIoTTypeEnum.CLOUD_SNAP.intValue(), 0, "{\"PicType\":\"2\",\"Interval\":\"\",\"GifFlag\":\"1\"}"));
        outputs.add(new OutputBean(AIIoTTypeEnum.CLOUD_RECORD.intValue(), 0, "{\"CtrlType\":\"1\",\"StreamID\":\"0\",\"Duration\":\"30\"}"));
        return outputs;
    }
}
