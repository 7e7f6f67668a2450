/*
 * Every public method ends in run, which starts one BaseTask with a NativeCall and returns it as
 * the ITask. Settings go through setParam, which turns a map into JSON on the caller's thread
 * before the task starts. A null deviceId never reaches NativeCommand: call() returns
 * ErrorEnum.ERR instead, which adapt reports as serverDisconnected to DoorbellSetCallback users.
 * The service keeps no fields of its own beyond the singleton held by its holder class.
 */
package com.evlevio.smarthome.viewer.api.doorbell;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.impl.BaseTask;
import com.evlevio.smarthome.viewer.business.impl.NativeCommand;
import com.evlevio.smarthome.viewer.business.impl.NativeDevice;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.internal.call.NativeCall;
import com.evlevio.smarthome.viewer.util.JsonUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The DoorbellManager behind getSystemService("doorbell_service"): one stateless process-wide
 * instance. Settings go to the device as JSON named after the DoorbellParam fields
 * (NativeCommand.setDoorbellParam, only the fields being changed); volume, alarm ring and quick
 * replies use the device commands that already exist for them. Each request runs in a BaseTask,
 * so its result comes back through NativeInternal to the callback.
 */
public class DoorbellService implements DoorbellManager {

    /**
     * Private, so the holder's INSTANCE is the only object and callers go through getInstance.
     */
    private DoorbellService() {
    }

    public static DoorbellService getInstance() {
        // The holder class is loaded on the first getInstance call, so the instance is made
        // lazily, and class initialization creates it once even when threads call this
        // concurrently.
        return DoorbellServiceHolder.INSTANCE;
    }

    private static final class DoorbellServiceHolder {
        private static final DoorbellService INSTANCE = new DoorbellService();
    }

    @Override
    public DoorbellParam getDoorbellParam(String deviceId) {
        // A null id is answered here rather than passed to NativeDevice; callers get the same null
        // they see when the native layer holds no settings.
        if (deviceId == null) {
            return null;
        }
        return NativeDevice.getInstance().getDoorbellParam(deviceId);
    }

    @Override
    public ITask playAlarmRing(final String deviceId, IResultCallback callback) {
        return run(new NativeCall() {
            @Override
            public int call() {
                // The null check runs inside call(), so the failure still comes back through the
                // task to the callback instead of as an exception or a missing ITask.
                if (deviceId == null) {
                    return ErrorEnum.ERR.intValue();
                }
                return NativeCommand.getInstance().playAlarmRing(deviceId);
            }
        }, callback);
    }

    @Override
    public ITask quickReply(final String deviceId, final String replyName, IResultCallback callback) {
        return run(new NativeCall() {
            @Override
            public int call() {
                // Both values are required, since playSound needs the device and the name of the
                // sound stored on it.
                if (deviceId == null || replyName == null) {
                    return ErrorEnum.ERR.intValue();
                }
                return NativeCommand.getInstance().playSound(deviceId, replyName);
            }
        }, callback);
    }

    @Override
    public ITask setAlarmActiveTime(String deviceId, int activeTime, DoorbellSetCallback callback) {
        // adapt keeps activeTime, so success reports the value that was sent:
        // setAlarmActiveTime(id, 5, cb) ends in cb.success(5).
        return setParam(deviceId, param("activeTime", activeTime), adapt(callback, activeTime));
    }

    @Override
    public ITask setAlarmDuration(String deviceId, int alarmDuration, DoorbellSetCallback callback) {
        return setParam(deviceId, param("alarmDuration", alarmDuration), adapt(callback, alarmDuration));
    }

    @Override
    public ITask setAlarmInterval(String deviceId, int alarmInterval, DoorbellSetCallback callback) {
        return setParam(deviceId, param("alarmInterval", alarmInterval), adapt(callback, alarmInterval));
    }

    @Override
    public ITask setDefaultParam(String deviceId, int activeTime, int sensitive, int alarmDuration, int volume,
                                 int alarmInterval, IResultCallback callback) {
        // LinkedHashMap keeps insertion order, so the JSON keys come out as activeTime, sensitive,
        // alarmDuration, volume, alarmInterval. Unlike setVolume, volume goes through
        // setDoorbellParam here, not setDeviceVolume.
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("activeTime", activeTime);
        param.put("sensitive", sensitive);
        param.put("alarmDuration", alarmDuration);
        param.put("volume", volume);
        param.put("alarmInterval", alarmInterval);
        return setParam(deviceId, param, callback);
    }

    @Override
    public ITask setForceRemoveOpenFlag(String deviceId, int forceRemoveOpenFlag, DoorbellSetCallback callback) {
        return setParam(deviceId, param("forceRemoveOpenFlag", forceRemoveOpenFlag), adapt(callback, forceRemoveOpenFlag));
    }

    @Override
    public ITask setHumanOpenFlag(String deviceId, int humanFlag, DoorbellSetCallback callback) {
        return setParam(deviceId, param("humanFlag", humanFlag), adapt(callback, humanFlag));
    }

    @Override
    public ITask setMotionOpenFlag(String deviceId, int motionFlag, DoorbellSetCallback callback) {
        return setParam(deviceId, param("motionFlag", motionFlag), adapt(callback, motionFlag));
    }

    @Override
    public ITask setPushInterval(String deviceId, int pushInterval, IResultCallback callback) {
        // Push settings take a plain IResultCallback, so it is passed on without adapt and gets
        // the raw ErrorEnum code.
        return setParam(deviceId, param("pushInterval", pushInterval), callback);
    }

    @Override
    public ITask setPushTimeParam(String deviceId, PushTimeParam pushTimeParam, IResultCallback callback) {
        // Gson writes the PushTimeParam as a nested object of its four public fields under the
        // pushTimeParam key.
        return setParam(deviceId, param("pushTimeParam", pushTimeParam), callback);
    }

    @Override
    public ITask setPushType(String deviceId, int pushType, IResultCallback callback) {
        return setParam(deviceId, param("pushType", pushType), callback);
    }

    @Override
    public ITask setSensitive(String deviceId, int sensitive, DoorbellSetCallback callback) {
        return setParam(deviceId, param("sensitive", sensitive), adapt(callback, sensitive));
    }

    @Override
    public ITask setStayOpenFlag(String deviceId, int stayOpenFlag, DoorbellSetCallback callback) {
        return setParam(deviceId, param("stayOpenFlag", stayOpenFlag), adapt(callback, stayOpenFlag));
    }

    @Override
    public ITask setVolume(final String deviceId, final int volume, IResultCallback callback) {
        return run(new NativeCall() {
            @Override
            public int call() {
                if (deviceId == null) {
                    return ErrorEnum.ERR.intValue();
                }
                // Volume uses the device's own volume command, not setDoorbellParam.
                return NativeCommand.getInstance().setDeviceVolume(deviceId, volume);
            }
        }, callback);
    }

    @Override
    public ITask switchDoorbellRing(String deviceId, String ringName, IResultCallback callback) {
        // The ring is written under curRingName, the same key DoorbellParam reports the current
        // chime with.
        return setParam(deviceId, param("curRingName", ringName), callback);
    }

    private static Map<String, Object> param(String key, Object value) {
        // A new map for each request, so no request shares its keys with another.
        Map<String, Object> param = new LinkedHashMap<>();
        param.put(key, value);
        return param;
    }

    /**
     * JsonUtil (Gson) leaves null values out, so a null push window or ring name sends an empty
     * object, which changes nothing.
     */
    private static ITask setParam(final String deviceId, Map<String, Object> param, IResultCallback callback) {
        // Serialized before the task starts; the map is not read afterwards, so later changes to
        // it would not reach the device.
        final String json = JsonUtil.toJson(param);
        return run(new NativeCall() {
            @Override
            public int call() {
                if (deviceId == null) {
                    return ErrorEnum.ERR.intValue();
                }
                return NativeCommand.getInstance().setDoorbellParam(deviceId, json);
            }
        }, callback);
    }

    private static ITask run(NativeCall call, IResultCallback callback) {
        // One new BaseTask per request, started with execute and handed back so the caller can
        // hold it as an ITask.
        BaseTask task = new BaseTask();
        task.execute(call, callback);
        return task;
    }

    /**
     * Turns the task result into the DoorbellSetCallback form: success with the value written,
     * or the one failure method the ErrorEnum code maps to.
     */
    private static IResultCallback adapt(final DoorbellSetCallback callback, final int value) {
        // A null DoorbellSetCallback becomes a null IResultCallback instead of a wrapper around
        // null.
        if (callback == null) {
            return null;
        }
        return new IResultCallback() {
            @Override
            public void onSuccess() {
                callback.success(value);
            }

            @Override
            public void onError(int code) {
                // A null deviceId yields ERR and so lands in serverDisconnected, not fail. A code
                // none of these checks matches, say -5, arrives as fail("error code -5").
                if (code == ErrorEnum.TIME_OUT.intValue() || code == ErrorEnum.ERR_TIMEOUT.intValue()) {
                    callback.requestTimeOut();
                } else if (code == ErrorEnum.ERR_SUPPORT.intValue()) {
                    callback.requestIllegal();
                } else if (code == ErrorEnum.ERR_CLOSE.intValue()) {
                    callback.deviceOffline();
                } else if (code == ErrorEnum.ERR.intValue()) {
                    callback.serverDisconnected();
                } else {
                    callback.fail("error code " + code);
                }
            }
        };
    }
}
