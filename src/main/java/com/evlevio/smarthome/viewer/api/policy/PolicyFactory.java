/*
 * Creates motion-alarm and timed-record policy objects for a device; the one-argument overloads
 * pass a fresh default Builder to the two-argument ones, and a single shared factory lives in a
 * holder class.
 */
package com.evlevio.smarthome.viewer.api.policy;

public class PolicyFactory implements IPolicyFactory {

    @Override
    public IMotionAlarmPolicy createMotionAlarmPolicy(String deviceId) {
        return createMotionAlarmPolicy(deviceId, new IMotionAlarmPolicy.Builder());
    }

    @Override
    public ITimeRecordPolicy createTimeRecordPolicy(String deviceId) {
        return createTimeRecordPolicy(deviceId, new ITimeRecordPolicy.Builder());
    }

    @Override
    public IMotionAlarmPolicy createMotionAlarmPolicy(String deviceId, IMotionAlarmPolicy.Builder builder) {
        return new MotionAlarmPolicy(deviceId, builder);
    }

    @Override
    public ITimeRecordPolicy createTimeRecordPolicy(String deviceId, ITimeRecordPolicy.Builder builder) {
        return new TimeRecordPolicyImpl(deviceId, builder);
    }

    /**
     * 单例, 静态方法返回实例
     */
    public static synchronized PolicyFactory getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 静态内部类
     */
    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, which happens on the first getInstance
         * call.
         */
        private static final PolicyFactory instance = new PolicyFactory();
    }
}
