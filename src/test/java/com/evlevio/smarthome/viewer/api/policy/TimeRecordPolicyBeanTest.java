/*
 * Checks TimeRecordPolicyBean's default schedule and outputs. It also checks that the duration
 * setters keep the bean's own fields and the matching output's JSON param in step, rebuild a null
 * output list and add back a removed output.
 */
package com.evlevio.smarthome.viewer.api.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evlevio.smarthome.viewer.bean.output.OutputBean;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimeRecordPolicyBeanTest {

    /**
     * Finds an output by IoT type rather than by position, since removing and re-adding can change
     * the order; fails the test if none matches.
     */
    private static OutputBean output(TimeRecordPolicyBean bean, AIIoTTypeEnum type) {
        for (OutputBean output : bean.getOutputList()) {
            if (output.getIoTType() == type.intValue()) return output;
        }
        throw new AssertionError("no output " + type);
    }

    @Test
    public void defaultPolicyRecordsAllDayEveryDay() {
        TimeRecordPolicyBean bean = new TimeRecordPolicyBean();
        assertEquals(DefaultPolicyIDEnum.TIME_RECORD_1.intValue(), bean.getPolicyId());
        // 0x7f sets the seven low bits, one per week day; 86399 is the last second of a day, 24 ×
        // 3600 − 1.
        assertEquals(0x7f, bean.getWeekFlag());
        assertEquals(86399, bean.getEndTime());
        List<OutputBean> outputs = bean.getOutputList();
        assertEquals(AIIoTTypeEnum.RECORD.intValue(), outputs.get(0).getIoTType());
        assertEquals(AIIoTTypeEnum.SNAP_SHORT.intValue(), outputs.get(1).getIoTType());
        assertEquals(AIIoTTypeEnum.CLOUD_RECORD.intValue(), outputs.get(2).getIoTType());
        assertTrue(outputs.get(0).getParam().contains("\"Duration\":\"6000\""));
        assertTrue(outputs.get(2).getParam().contains("\"Duration\":\"600\""));
    }

    @Test
    public void durationsKeepFieldAndOutputInStep() {
        TimeRecordPolicyBean bean = new TimeRecordPolicyBean();
        bean.setCloudRecordDuration(300);
        bean.setRecordDuration(1200);
        assertEquals(300, bean.getCloudRecordDuration());
        assertTrue(output(bean, AIIoTTypeEnum.CLOUD_RECORD).getParam().contains("\"Duration\":\"300\""));
        assertTrue(output(bean, AIIoTTypeEnum.RECORD).getParam().contains("\"Duration\":\"1200\""));
        // Setting durations updates the existing outputs in place; none is added.
        assertEquals(3, bean.getOutputList().size());
    }

    @Test
    public void aClearedOutputListIsRebuiltAndAMissingOutputAdded() {
        TimeRecordPolicyBean bean = new TimeRecordPolicyBean();
        bean.setOutputList(null);
        // With the list null, setting one duration rebuilds all three outputs.
        bean.setRecordDuration(100);
        assertEquals(3, bean.getOutputList().size());

        // Index 2 is the cloud-record output in the default order, so the next setter must add it
        // back.
        bean.getOutputList().remove(2);
        bean.setCloudRecordDuration(50);
        OutputBean cloud = output(bean, AIIoTTypeEnum.CLOUD_RECORD);
        assertEquals(0, cloud.getIoTId());
        assertTrue(cloud.getParam().contains("\"Duration\":\"50\""));
    }
}
