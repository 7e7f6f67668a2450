/*
 * Works through IoT control, alarm and timer policies and the AI face flag on two seeded cameras.
 * HUB_CAM has the kind "camera,hub,ai" and CAM keeps the default kind, so each refusal to CAM
 * comes back as ERR_SUPPORT. Commands are answered after idle() drains the main Looper. Results go
 * into a TreeMap keyed by label, so toString lists them sorted. Stored state is then read back
 * through the IoT, policy and AI objects and through NativeDevice.
 */
package com.evlevio.smarthome.viewer.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evlevio.smarthome.viewer.api.IZJViewerIoT;
import com.evlevio.smarthome.viewer.api.IZJViewerPolicy;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.policy.IMotionAlarmPolicy;
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.HubIoTBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.IoTStatusBean;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.business.impl.NativeDevice;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.IAIIoTStatusCallback;
import com.evlevio.smarthome.viewer.callback.IDeviceCfgUpdateListener;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.standin.CameraCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * IoT (hub sensors and built-in units), alarm and timer policies and the device side
 * of AI faces, through ZJViewerSdk as the alert, sensor and face screens use them.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceIoTPolicyTest {

    /**
     * The camera given hub and AI support in seed().
     */
    private static final String HUB_CAM = "1000000000000000";
    private static final String CAM = "1000000000000004";

    private final Map<String, String> results = new TreeMap<>();

    @Before
    public void seed() {
        CameraCloud.reset();
        CameraCloud.Account owner = CameraCloud.get().addAccount("owner@example.com", "secret");
        // The comma-separated kind gives this device a hub for sensors and AI face support.
        CameraCloud.get().addDevice(owner, HUB_CAM, "Hall").props.put("kind", "camera,hub,ai");
        CameraCloud.get().addDevice(owner, CAM, "Porch");
    }

    @After
    public void reset() {
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    private IResultCallback result(String label) {
        return new IResultCallback() {
            @Override
            public void onSuccess() {
                results.put(label, "ok");
            }

            @Override
            public void onError(int code) {
                results.put(label, "error " + code);
            }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hubSensorsAndBuiltInUnits() {
        List<String> changes = new ArrayList<>();
        // Records only the config item name, such as IOT_HUB or IN_IOT, for the check that both
        // were reported.
        IDeviceCfgUpdateListener listener = (deviceId, item) -> changes.add(item.name());
        ZJViewerSdk.getInstance().registerDeviceCfgUpdateListener(listener);
        IZJViewerIoT iot = ZJViewerSdk.getInstance().newIoTInstance(HUB_CAM);

        iot.addAIIoTToHub(AIIoTTypeEnum.DOOR_SWITCH, 7, result("add"));
        iot.setAIIoTNameInHub(AIIoTTypeEnum.DOOR_SWITCH, 7, "Front door", result("name"));
        iot.setAIIoTOpenFlagInHub(AIIoTTypeEnum.DOOR_SWITCH, 7, false, result("off"));
        // Adding the same type and index a second time fails with ERR_EXIST.
        iot.addAIIoTToHub(AIIoTTypeEnum.DOOR_SWITCH, 7, result("again"));
        // The new JSON carries only the Motion block; the check below shows the rest of the unit's
        // prop survives.
        iot.setInIoTProp(AIIoTTypeEnum.MOTION, 0, "{\"Motion\":{\"Sensitive\":\"75\",\"Status\":\"1\"}}", result("motion"));
        iot.ctrlAIIotDevice(AIIoTTypeEnum.BUZZER, 0, "{\"CtrlType\":\"1\"}", result("buzz"));
        // Control goes through a RetryTask, which sends its request from the main looper.
        idle();
        iot.getAIIoTStatus(new IAIIoTStatusCallback() {
            @Override
            public void onGetIoTStatus(List<IoTStatusBean> list) {
                StringBuilder sb = new StringBuilder();
                for (IoTStatusBean bean : list) {
                    // Only the buzzer and the door switch are kept, so other built-in units do not
                    // change the compared string.
                    if (bean.getIoTType() == AIIoTTypeEnum.BUZZER.intValue() || bean.getIoTType() == AIIoTTypeEnum.DOOR_SWITCH.intValue()) {
                        sb.append(AIIoTTypeEnum.valueOfInt(bean.getIoTType())).append('=').append(bean.getStatus()).append(' ');
                    }
                }
                // trim drops the space appended after the last entry.
                results.put("status", sb.toString().trim());
            }

            @Override
            public void onError(int code) {
                results.put("status", "error " + code);
            }
        });
        idle();

        // The door switch reads 0 after the "off" command and the buzzer reads 1 after its
        // control.
        assertEquals("{add=ok, again=error " + ErrorEnum.ERR_EXIST.intValue() + ", buzz=ok, motion=ok, name=ok, off=ok, "
                + "status=BUZZER=1 DOOR_SWITCH=0}", results.toString());
        List<HubIoTBean> sensors = iot.getIoTHubInfo().getIoTList();
        // The duplicate add did not create a second sensor.
        assertEquals(1, sensors.size());
        assertEquals("Front door", sensors.get(0).getIoTName());
        assertFalse(sensors.get(0).getOpenFlag());
        InnerIoTBean motion = null;
        for (InnerIoTBean unit : iot.getInnerIoTInfo().getIoTList()) {
            // Picks the built-in unit whose type is MOTION to inspect its prop.
            if (unit.getIoTType() == AIIoTTypeEnum.MOTION) {
                motion = unit;
            }
        }
        // The Motion block is replaced, the Human block kept.
        assertTrue(motion.getProp(), motion.getProp().contains("\"Motion\":{\"Sensitive\":\"75\",\"Status\":\"1\"}"));
        assertTrue(motion.getProp().contains("\"Human\""));
        // Both the hub list and the built-in units were reported through the config update
        // listener.
        assertTrue(changes.contains("IOT_HUB") && changes.contains("IN_IOT"));

        // A camera without a hub has no sensors to pair.
        ZJViewerSdk.getInstance().newIoTInstance(CAM).addAIIoTToHub(AIIoTTypeEnum.DOOR_SWITCH, 7, result("nohub"));
        // Removing a PIR sensor that was never added at index 9 fails with ERR.
        ZJViewerSdk.getInstance().newIoTInstance(HUB_CAM).removeAIIoTFromHub(AIIoTTypeEnum.PIR, 9, result("missing"));
        idle();
        assertEquals("error " + ErrorEnum.ERR_SUPPORT.intValue(), results.get("nohub"));
        assertEquals("error " + ErrorEnum.ERR.intValue(), results.get("missing"));
    }

    @Test
    public void motionAlarmAndTimerPoliciesAreStoredOnTheDevice() {
        // The factory builds the policy for HUB_CAM; only its open flag is changed before it is
        // stored.
        IMotionAlarmPolicy motion = ZJViewerSdk.getInstance().getPolicyFactoryInstance().createMotionAlarmPolicy(HUB_CAM);
        AlarmPolicyBean alarm = motion.getAlarmPolicyBean();
        alarm.setOpenFlag(true);
        IZJViewerPolicy policy = ZJViewerSdk.getInstance().newPolicyInstance(HUB_CAM);
        policy.setAlarmPolicy(alarm, result("alarm"));
        TimePolicyBean record = ZJViewerSdk.getInstance().getPolicyFactoryInstance()
                .createTimeRecordPolicy(HUB_CAM).getTimeRecordPolicyBean();
        record.setOpenFlag(true);
        // Eight hours expressed in seconds, read back unchanged below.
        record.setStartTime(8 * 3600);
        policy.setTimerPolicy(record, result("timer"));
        idle();
        assertEquals("{alarm=ok, timer=ok}", results.toString());

        // The policy was built on the device's own motion unit, with its Human detection.
        List<AlarmPolicyBean> alarms = NativeDevice.getInstance().getAlarmPolicyInfo(HUB_CAM);
        // One alarm policy is stored, holding the open flag, the MOTION type and the event list
        // count that was sent.
        assertEquals(1, alarms.size());
        assertTrue(alarms.get(0).isOpenFlag());
        assertEquals(AIIoTTypeEnum.MOTION.intValue(), alarms.get(0).getIoTType());
        assertTrue(alarms.get(0).getProp().contains("Human"));
        assertEquals(alarm.getPolicyEventList().size(), alarms.get(0).getPolicyEventList().size());
        List<TimePolicyBean> timers = policy.getTimePolicyInfo();
        assertEquals(1, timers.size());
        // The timer built by createTimeRecordPolicy is stored under the TIME_RECORD_1 id.
        assertEquals(DefaultPolicyIDEnum.TIME_RECORD_1.intValue(), timers.get(0).getPolicyId());
        assertEquals(8 * 3600, timers.get(0).getStartTime());
        assertEquals(record.getOutputList().size(), timers.get(0).getOutputList().size());

        policy.deleteTimerPolicy(DefaultPolicyIDEnum.TIME_RECORD_1.intValue(), result("delete"));
        // TIME_RECORD_2 was never set, so deleting it fails with ERR.
        policy.deleteTimerPolicy(DefaultPolicyIDEnum.TIME_RECORD_2.intValue(), result("delete missing"));
        // A policy triggered by a sensor the device does not have is turned down.
        alarm.setIoTType(AIIoTTypeEnum.SMOKE_TRANSDUCER.intValue());
        // The same bean is resent with only its IoT type changed to a smoke sensor that the device
        // does not have.
        policy.setAlarmPolicy(alarm, result("no sensor"));
        idle();
        assertEquals("ok", results.get("delete"));
        assertEquals("error " + ErrorEnum.ERR.intValue(), results.get("delete missing"));
        assertEquals("error " + ErrorEnum.ERR_SUPPORT.intValue(), results.get("no sensor"));
        assertTrue(policy.getTimePolicyInfo().isEmpty());
        // The refused policy does not replace the stored one, which keeps its MOTION type.
        assertEquals(AIIoTTypeEnum.MOTION.intValue(), NativeDevice.getInstance().getAlarmPolicyInfo(HUB_CAM).get(0).getIoTType());
    }

    @Test
    public void autoFaceInputIsSetOnFaceCamerasOnly() {
        // The "ai" kind makes getAIInfo report face support on HUB_CAM before any command.
        assertTrue(ZJViewerSdk.getInstance().newAIInstance(HUB_CAM).getAIInfo().isSupportAIFace());
        ZJViewerSdk.getInstance().newAIInstance(HUB_CAM).setAutoInputFaceFlag(true, result("face cam"));
        ZJViewerSdk.getInstance().newAIInstance(CAM).setAutoInputFaceFlag(true, result("plain cam"));
        idle();
        assertEquals("ok", results.get("face cam"));
        assertEquals("error " + ErrorEnum.ERR_SUPPORT.intValue(), results.get("plain cam"));
        assertTrue(ZJViewerSdk.getInstance().newAIInstance(HUB_CAM).getAIInfo().isAutoInputFaceFlag());
        // The refused request leaves CAM's auto-input flag false.
        assertFalse(ZJViewerSdk.getInstance().newAIInstance(CAM).getAIInfo().isAutoInputFaceFlag());
    }
}
