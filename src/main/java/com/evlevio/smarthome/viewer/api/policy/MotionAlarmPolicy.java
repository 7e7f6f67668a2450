/*
 * Builds a default motion-alarm policy for one device when the object is constructed, then hands
 * it out through the IMotionAlarmPolicy methods. The constructor reads the device's inner IoT list
 * and finds the motion entry, or makes one with id 0. It checks that entry's prop text for Human,
 * Face and EBike sections, then assembles a matching default prop JSON and one policy event per
 * detected kind. Every event gets the same output list, which getDefaultOutputList builds from
 * getDefaultOutput by pairing device support flags with the builder's enable flags. The finished
 * AlarmPolicyBean is kept in a field and returned by getAlarmPolicyBean, setInterval and
 * setSensitive.
 */
package com.evlevio.smarthome.viewer.api.policy;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTInfo;
import com.evlevio.smarthome.viewer.bean.config.PolicyEventBean;
import com.torrelia.framwork.bean.output.EventOutputParam;
import com.evlevio.smarthome.viewer.bean.output.OutputBean;
import com.torrelia.framwork.bean.prop.MotionProp;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.MotionEventIDEnum;
import com.evlevio.smarthome.viewer.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class MotionAlarmPolicy implements IMotionAlarmPolicy {
    /**
     * Source of the policy id, name, time window, week flag and output enable flags; it is kept
     * because getDefaultOutputList reads its flags.
     */
    private Builder builder;
    private AlarmPolicyBean alarmPolicyBean;
    private String deviceId;
    /**
     * Device capability info fetched once in the constructor; getDefaultOutputList reads its
     * support flags, so it must be assigned before that call.
     */
    private InnerIoTInfo innerIoTInfo;
    private InnerIoTBean motionBean;

    MotionAlarmPolicy(@NonNull String deviceId, @NonNull Builder builder) {
        this.builder = builder;
        this.deviceId = deviceId;
        innerIoTInfo = ZJViewerSdk.getInstance().newIoTInstance(deviceId).getInnerIoTInfo();
        List<InnerIoTBean> list = innerIoTInfo.getIoTList();

        //查找对应iot
        for (InnerIoTBean bean : list) {
            // If several entries have the MOTION type, the loop keeps the last one.
            if (bean.getIoTType() == AIIoTTypeEnum.MOTION) {
                motionBean = bean;
            }
        }
        // Fallback when the device lists no motion entry: a new bean with type MOTION and IoT id
        // 0.
        if (motionBean == null) {
            motionBean = new InnerIoTBean();
            motionBean.setIoTType(AIIoTTypeEnum.MOTION.intValue());
            motionBean.setIoTId(0);
        }
        // Base prop JSON holding only the Motion section; each block below extends it.
        String oldMotion = "{\"Motion\":{\"Sensitive\":\"25\",\"Status\":\"0\",\"Trace\":\"0\",\"Interval\":\"30\"}}";

        boolean hasHuman = false;
        boolean hasFace = false;
        boolean hasVehicle = false;
        String prop = motionBean.getProp();
        // Capabilities are found by plain substring search of the prop text, not by parsing keys;
        // the text "EBike" sets the vehicle flag.
        if (!TextUtils.isEmpty(prop)) {
            hasHuman = prop.contains("Human");
            hasFace = prop.contains("Face");
            hasVehicle = prop.contains("EBike");
        }
        String input = oldMotion;

        if (hasHuman) {
            // Replacing "}}" turns the closing "\"30\"}}" into "\"30\"},", so the appended
            // section, which itself ends in "}}", closes both itself and the outer object, giving
            // {"Motion":{...},"Human":{...}}. The Face and EBike blocks repeat this step, so
            // sections always appear in the order Motion, Human, Face, EBike.
            String newprefix = oldMotion.replace("}}", "},");
            MotionProp motionProp = JsonUtil.fromJson(motionBean.getProp(), MotionProp.class);
            // If the device's prop parses and its Human part has an empty HumanTrace, the Human
            // default leaves out the Trace key; if parsing returns null, Trace "0" is included.
            boolean onlyTrace = motionProp != null && TextUtils.isEmpty(motionProp.getHuman().getHumanTrace());
            if (onlyTrace) {
                newprefix += "\"Human\":{\"Sensitive\":\"25\",\"Status\":\"0\",\"Interval\":\"30\"}}";
            } else {
                newprefix += "\"Human\":{\"Sensitive\":\"25\",\"Status\":\"0\",\"Trace\":\"0\",\"Interval\":\"30\"}}";
            }
            input = newprefix;
        }
        if (hasFace) {
            String newprefix = input.replace("}}", "},");
            newprefix += "\"Face\":{\"Sensitive\":\"25\",\"Status\":\"0\",\"Trace\":\"0\",\"Interval\":\"30\",\"DiscernFlag\":\"1\"}}";
            input = newprefix;
        }
        if (hasVehicle) {
            String newprefix = input.replace("}}", "},");
            newprefix += "\"EBike\":{\"Sensitive\":\"25\",\"Status\":\"0\"}}";
            input = newprefix;
        }


        String prop1 = input;
        alarmPolicyBean = new AlarmPolicyBean();
        // The policy starts closed; its IoT type and id are copied from the motion entry, and its
        // schedule fields come from the builder.
        alarmPolicyBean.setOpenFlag(false);
        alarmPolicyBean.setIoTType(motionBean.getIoTType().intValue());
        alarmPolicyBean.setIoTId(motionBean.getIoTId());
        alarmPolicyBean.setPolicyId(builder.getPolicyId());
        alarmPolicyBean.setPolicyName(builder.getPolicyName());
        alarmPolicyBean.setStartTime(builder.getStartTime());
        alarmPolicyBean.setEndTime(builder.getEndTime());
        alarmPolicyBean.setWeekFlag(builder.getWeekFlag());
        alarmPolicyBean.setProp(prop1);
        // A single list instance is shared by every event below, so changing it for one event
        // changes it for all of them.
        List<OutputBean> outputBeanList = getDefaultOutputList();
        List<PolicyEventBean> policyEventBeanList = new ArrayList<>();
        PolicyEventBean personMotionEvent = new PolicyEventBean();//移动侦测
        // The plain motion event is always added first; the human, face and ebike events follow in
        // that order, each one only when its prop section was detected.
        personMotionEvent.setEventId(MotionEventIDEnum.MOTION.intValue());
        personMotionEvent.setOutputList(outputBeanList);
        policyEventBeanList.add(personMotionEvent);

        if (hasHuman) {
            PolicyEventBean humanEvent = new PolicyEventBean();//人形事件
            humanEvent.setEventId(MotionEventIDEnum.HUMAN.intValue());
            humanEvent.setOutputList(outputBeanList);
            policyEventBeanList.add(humanEvent);

        }
        if (hasFace) {
            PolicyEventBean faceMotionEvent = new PolicyEventBean();//人脸事件
            faceMotionEvent.setEventId(MotionEventIDEnum.FACE.intValue());
            faceMotionEvent.setOutputList(outputBeanList);
            policyEventBeanList.add(faceMotionEvent);

        }
        if (hasVehicle) {
            PolicyEventBean vehicleMotionEvent = new PolicyEventBean();//车辆侦侧事件
            vehicleMotionEvent.setEventId(MotionEventIDEnum.EBIKE.intValue());
            vehicleMotionEvent.setOutputList(outputBeanList);
            policyEventBeanList.add(vehicleMotionEvent);

        }
        alarmPolicyBean.setPolicyEventList(policyEventBeanList);
        ZJLog.e("MotionAlarmPolicy", "alarmPolicyBean: " + alarmPolicyBean.toString());
    }


    @Override
    public AlarmPolicyBean setInterval(int interval) {

        return alarmPolicyBean;
    }

    @Override
    public AlarmPolicyBean setSensitive(int sensitive) {

        return alarmPolicyBean;
    }

    /**
     * Maps an output type to an OutputBean with IoT id 0 and a fixed JSON param; EVENT is the only
     * case built from an object and serialized by JsonUtil. Any type the switch does not handle
     * falls through to an empty OutputBean instead of null.
     */
    @Override
    public OutputBean getDefaultOutput(AIIoTTypeEnum aiIoTTypeEnum) {
        ZJViewerSdk.getInstance().getOldInstance().isOldDevice(deviceId);
        OutputBean outputBean = null;
        switch (aiIoTTypeEnum) {
            case BUZZER://蜂鸣器
                outputBean = new OutputBean(AIIoTTypeEnum.BUZZER.intValue(), 0, "{\"CtrlType\":\"0\",\"AlarmType\":\"1000\",\"SoundType\":\"2\",\"SoundName\":\"\",\"LoopCnt\":\"1\"}");
                break;
            case EVENT://事件推送
                EventOutputParam param = new EventOutputParam();
                param.setPushFlag(7);

                param.setSMSFlag(true);
                param.setEmailFlag("1");
                param.setInterval(0);
                param.setStartTime(0);
                // 3600 * 24 = 86400, so the event push window covers a full day starting at 0.
                param.setEndTime(3600 * 24);
                param.setSpanFlag(true);
                param.setWeek(0x7f);
                outputBean = new OutputBean(AIIoTTypeEnum.EVENT.intValue(), 0, JsonUtil.toJson(param));

                break;
            case RECORD://录像
                outputBean = new OutputBean(AIIoTTypeEnum.RECORD.intValue(), 0, "{\"CtrlType\":\"1\",\"StreamID\":\"0\",\"Duration\":\"30\"}");
                break;
            case SNAP_SHORT://抓拍
                outputBean = new OutputBean(AIIoTTypeEnum.SNAP_SHORT.intValue(), 0, "{\"PicType\":\"8\",\"Interval\":\"\",\"GifFlag\":\"0\"}");
                break;
            case CLOUD_RECORD:
                outputBean = new OutputBean(AIIoTTypeEnum.CLOUD_RECORD.intValue(), 0, "{\"CtrlType\":\"1\",\"StreamID\":\"0\",\"Duration\":\"30\"}");
                break;
            case CLOUD_SNAP:
                outputBean = new OutputBean(AIIoTTypeEnum.CLOUD_SNAP.intValue(), 0, "{\"PicType\":\"2\",\"Interval\":\"\",\"GifFlag\":\"1\"}");
                break;
            case ALARM_LAMP:
                outputBean = new OutputBean(AIIoTTypeEnum.ALARM_LAMP.intValue(), 0, "{\"CtrlType\":\"1\",\"Duration\":\"15\"}");
                break;

        }
        if (outputBean == null) {
            outputBean = new OutputBean();
        }
        return outputBean;
    }

    /**
     * Outputs are added in the order buzzer, record, snapshot, event, each only when the device
     * supports it and the builder enables it. Cloud snapshot and cloud record are then appended
     * with no condition, so the list always holds at least those two.
     */
    @Override
    public List<OutputBean> getDefaultOutputList() {
        List<OutputBean> outputList = new ArrayList<>();
        if (innerIoTInfo.isSupportBuzzer() && builder.isEnableBuzzer()) {
            outputList.add(getDefaultOutput(AIIoTTypeEnum.BUZZER));
        }
        if (innerIoTInfo.isSupportRecord() && builder.isEnableRecord()) {
            outputList.add(getDefaultOutput(AIIoTTypeEnum.RECORD));
        }
        if (innerIoTInfo.isSupportSnapJpg() && builder.isEnableSnap()) {
            outputList.add(getDefaultOutput(AIIoTTypeEnum.SNAP_SHORT));

        }
        if (innerIoTInfo.isSupportEvent() && builder.isEnableEvent()) {
            outputList.add(getDefaultOutput(AIIoTTypeEnum.EVENT));
        }

        outputList.add(getDefaultOutput(AIIoTTypeEnum.CLOUD_SNAP));
        outputList.add(getDefaultOutput(AIIoTTypeEnum.CLOUD_RECORD));
        return outputList;
    }

    @Override
    public AlarmPolicyBean getAlarmPolicyBean() {
        return alarmPolicyBean;
    }
}
