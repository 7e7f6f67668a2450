/*
 * Wraps one device, identified by the id string given at construction, in a set of control and
 * query operations. Nearly every operation forwards that id to a native singleton. Most operations
 * build a BaseTask and give it a NativeCall whose call() returns the int from a NativeCommand or
 * NativeMedia method, together with the caller's callback, then return that task as an ITask.
 * getWiFiList and setDeviceName use a RetryTask instead: its listener issues the native request,
 * registers the returned task id with NativeInternal on success, and reports a timeout error on
 * failure. The getters at the end read state directly, with no task, and the PTZ start and stop
 * operations also write the static GLRenderer.ptzState.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.IZJViewerDevice;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.bean.config.AudioParamBean;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.CruiseBean;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.bean.config.PresetInfo;
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean;
import com.evlevio.smarthome.viewer.business.impl.GLRenderer;
import com.evlevio.smarthome.viewer.business.impl.NativeCommand;
import com.evlevio.smarthome.viewer.business.impl.NativeDevice;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.business.impl.NativeMedia;
import com.evlevio.smarthome.viewer.callback.ICurNetWorkCallback;
import com.evlevio.smarthome.viewer.callback.IGetSoundListCallback;
import com.evlevio.smarthome.viewer.callback.IGetTFCardInfoCallback;
import com.evlevio.smarthome.viewer.callback.IGetTimeZoneCallback;
import com.evlevio.smarthome.viewer.callback.IGetWiFiListCallback;
import com.evlevio.smarthome.viewer.callback.IPTZStatusCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.evlevio.smarthome.viewer.constant.InversionTypeEnum;
import com.evlevio.smarthome.viewer.constant.OSDPositionEnum;
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum;
import com.evlevio.smarthome.viewer.constant.RingTypeEm;
import com.evlevio.smarthome.viewer.internal.call.NativeCall;
import com.evlevio.smarthome.viewer.internal.call.TaskListener;

import java.util.TimeZone;

/**
 * The only per-instance state is the device id, so every operation's behaviour is fixed by that id
 * and the arguments of the call.
 */
public class ZJViewerDeviceImpl implements IZJViewerDevice{

    /**
     * Used only by the log line in collectLogFile; addPtzCruise logs under the literal class name
     * instead.
     */
    private String logTag = "IZJViewerDevice";
    /**
     * Passed as the first argument to nearly every native call; it is set only by the constructor
     * and never reassigned afterwards.
     */
    private String deviceId;

   /**
    * Package-private, so instances can only be created by code in this package; the id is stored
    * as given, with no null or empty check.
    */
   ZJViewerDeviceImpl(String deviceId){
       this.deviceId = deviceId;
   }

    @Override
    public ITask addPtzCruise(final CruiseBean cruise, final IResultCallback callback) {
        // This is the only operation that debug-logs its arguments. The cruise is joined by string
        // concatenation, so its toString() appears in the log, and a null cruise logs as "null"
        // and is still passed on unchanged.
        ZJLog.d("ZJViewerDeviceImpl","deviceId = "+this.deviceId+"  cruiseNode = "+cruise);

        // Pattern shared by most methods below. The NativeCall captures the final parameters and
        // the device id, the BaseTask is given that call together with the callback, and the same
        // task object is returned so the caller can hold on to it.
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().addPtzCruise(deviceId, cruise);
            }
        },callback);
        return task;
    }

    @Override
    public ITask addPtzPresetPoint(final int presetId, final String name, final String desc, final IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().addPtzPresetPoint(deviceId, presetId, name, desc);
            }
        },callback);
        return task;
    }

    /**
     * Same as addPtzPresetPoint except for the extra double z, which goes to a separate native
     * method after the description.
     */
    @Override
    public ITask addPtzPresetPointWithZ(final int presetId, final String name, final String desc,final double z, final IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().addPtzPresetPointWithZ(deviceId,presetId , name, desc,z);
            }
        },callback);
        return task;
    }

    @Override
    public ITask awakeDevice(final IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().awakeDevice(deviceId);
            }
        },callback);
        return task;
    }

    /**
     * Maps to NativeCommand.setDeviceWiFi; ssid and password are forwarded exactly as given,
     * without validation here.
     */
    @Override
    public ITask changeWiFi(final String ssid, final String password, final IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().setDeviceWiFi(deviceId, ssid, password);
            }
        } , callback);
        return task;
    }

    /**
     * This is the only operation here that checks a device capability before creating any native
     * call. Log collection is gated on the DeviceBean flag, and the file is collected through
     * NativeMedia rather than NativeCommand.
     */
    @Override
    public ITask collectLogFile(final String path, final IResultCallback callback) {
        BaseTask task = new BaseTask();
        // The device info is read synchronously on the caller's thread, before any task runs.
        boolean supportLogCollect = NativeDevice.getInstance().getDeviceInfo(deviceId).isSupportLogCollect();
        ZJLog.i(logTag,"device supportLogCollect: "+supportLogCollect);
        if (supportLogCollect){
            task.execute(new NativeCall() {
                @Override
                public int call() {
                    return NativeMedia.getInstance().collectLogFile(deviceId,path);
                }
            } , callback);
            // A timeout of 60 is set after execute. formatTFCard uses 3*60, which is 180 in the
            // same unit, and sets it before execute.
            task.setTimeout(60);
        }else {
            // When the flag is false, the ERR_SUPPORT error is delivered at once on the caller's
            // thread. The returned BaseTask then has never had execute called, and a null callback
            // means the caller gets no signal at all.
            if (callback!=null){
                callback.onError(ErrorEnum.ERR_SUPPORT.intValue());
            }
        }
        return task;
    }

    @Override
    public ITask ctrlPtzToCruise(final int cruiseId, final IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().ctrlPtzToCruise(deviceId, cruiseId);
            }
        } , callback);
        return task;
    }

    /**
     * The callback needs no final modifier because only presetId is used inside the NativeCall.
     * The same holds for the other methods whose callback parameter is not final.
     */
    @Override
    public ITask ctrlPtzToPresetPoint(final int presetId, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().ctrlPtzToPresetPoint(deviceId, presetId);
            }
        } , callback);
        return task;
    }

    @Override
    public ITask deletePtzCruise(final int cruiseId, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().deletePtzCruise(deviceId, cruiseId);
            }
        } , callback);
        return task;
    }

    @Override
    public ITask deletePtzPresetPoint(final int presetId, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().deletePtzPresetPoint(deviceId, presetId);
            }
        } , callback);
        return task;
    }

    /**
     * No point id is taken: the native call receives only the device id.
     */
    @Override
    public ITask deletePtzWatchPoint( IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().deletePtzWatchPoint(deviceId);
            }
        } , callback);
        return task;
    }

    @Override
    public ITask deleteSound(final String fileName, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().deleteSound(deviceId, fileName);
            }
        } , callback);
        return task;
    }

    @Override
    public ITask formatTFCard( IResultCallback callback) {
        BaseTask task = new BaseTask();
        // This timeout is three times the 60 used for log collection, giving 180, and it is set
        // before execute.
        task.setTimeout(3*60);
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().formatTFCard(deviceId);
            }
        } , callback);
        return task;
    }

    /**
     * execute accepts callback types other than IResultCallback, such as ICurNetWorkCallback here
     * and IPTZStatusCallback in getPTZStatus, so the callback type decides what result shape the
     * caller receives.
     */
    @Override
    public ITask getCurNetworkInfo(final ICurNetWorkCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().getCurNetworkInfo(deviceId);
            }
        } , callback);
        return task;
    }

    @Override
    public ITask getPTZStatus(final IPTZStatusCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().getPTZStatus(deviceId);
            }
        } , callback);
        return task;
    }

    /**
     * The no-argument overload fixes the type to RingTypeEm.PROMPT_TONE's int value and delegates
     * to getSoundList(int, callback) further down.
     */
    @Override
    public ITask getSoundList( IGetSoundListCallback callback) {
        return getSoundList(RingTypeEm.PROMPT_TONE.intValue(),callback);
    }

    @Override
    public ITask getTFCardInfo(final IGetTFCardInfoCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().getTFCardInfo(deviceId);
            }
        } , callback);
        return task;
    }

    /**
     * Uses RetryTask rather than BaseTask. startWithRetry drives the listener below, whose
     * request() issues the native call, and then onSuccess or onFailure is taken.
     */
    @Override
    public ITask getWiFiList(final IGetWiFiListCallback wifiCallback) {
        final RetryTask retryTask = new RetryTask() ;
        retryTask.startWithRetry(new TaskListener() {
            // Holds the id returned by request() so that onSuccess can register the task under it.
            // The field belongs to this anonymous listener, so each call to getWiFiList gets its
            // own copy, and it keeps the default 0 until request() has run.
            int taskId;
            @Override
            public void onSuccess(){
                retryTask.setCallback(wifiCallback);
                NativeInternal.getInstance().addTask(taskId,retryTask);
            }
            @Override
            public void onFailure(){
                if(wifiCallback != null)
                    wifiCallback.onError(ErrorEnum.TIME_OUT.intValue());
            }
            @Override
            public int  request(){
                taskId = NativeCommand.getInstance().getWiFiList(deviceId);
                return taskId;
            }
        });
        return retryTask;
    }

    @Override
    public ITask getZoneAndTime(final IGetTimeZoneCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().getZoneAndTime(deviceId);
            }
        } , callback);
        return task;
    }

    @Override
    public ITask playSound(final String fileName, final IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().playSound(deviceId, fileName);
            }
        } , callback);
        return task;
    }

    /**
     * Routed through NativeMedia rather than NativeCommand, like the log collection above;
     * filePath is passed as given.
     */
    @Override
    public ITask pushSoundFile(final String filePath, final IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeMedia.getInstance().pushSoundFile(deviceId,filePath);
            }
        } , callback);
        return task;
    }

    @Override
    public ITask rebootDevice(IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().rebootDevice(deviceId);
            }
        } , callback);
        return task;
    }

    @Override
    public ITask restoreFactorySettings(IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().restoreFactorySettings(deviceId);
            }
        } , callback);
        return task;
    }

    /**
     * Fire-and-forget: the task receives a null callback and is not returned, so the caller learns
     * nothing about the outcome.
     */
    @Override
    public void sendCustomData(final String data) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // The length argument is data.length(), which counts the String's UTF-16 chars. A
                // null data would throw here inside call() rather than when sendCustomData is
                // entered.
                return NativeCommand.getInstance().sendCustomData(deviceId,data,data.length());
            }
        } , null);
    }

    @Override
    public ITask setAudioParam(final AudioParamBean param, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().setAudioParam(deviceId, param);
            }
        } , callback);
        return task;
    }

    /**
     * mode.intValue() runs inside call(), so the enum is only converted when the NativeCall is
     * invoked. The same applies to position in setCamOSDInfo and ctrlType in startCtrlPtz.
     */
    @Override
    public ITask setCamIRMode(final IRModeEnum mode, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().setCamIRMode(deviceId, mode.intValue());
            }
        } , callback);
        return task;
    }

    /**
     * Converts the enum right away on the caller's thread and delegates to
     * setCamInversionType(int, callback) below.
     */
    @Override
    public ITask setCamInversionType(InversionTypeEnum inversionType, IResultCallback callback) {
        return setCamInversionType(inversionType.intValue(), callback);
    }

    @Override
    public ITask setCamOSDInfo(final String text, final OSDPositionEnum position, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().setCamOSDInfo(deviceId, text, position.intValue());
            }
        } , callback);
        return task;
    }

    /**
     * The flag goes to setCamStatus as 1 for open and 0 for closed. setMicOpenFlag and
     * switchCameraFlash use the same 1/0 encoding.
     */
    @Override
    public ITask setCameraOpenFlag(final boolean open, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().setCamStatus(deviceId, open?1:0);
            }
        } , callback);
        return task;
    }

    /**
     * makeDefault is passed to the native call as a boolean, as in setDeviceCameraWDR and
     * setRelayWorkMode, rather than the 1/0 ints used for other flags.
     */
    @Override
    public ITask setDefaultLensId(final int lensId, final boolean makeDefault, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().setDefaultLensId(deviceId, lensId,makeDefault);
            }
        } , callback);
        return task;
    }

    @Override
    public ITask setDeviceCameraWDR(final boolean enable, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().setDeviceCameraWDR(deviceId, enable);
            }
        } , callback);
        return task;
    }

    /**
     * Same RetryTask flow as getWiFiList. request() calls setDeviceName and stores the returned
     * id, onSuccess attaches the callback and registers the task under that id, and onFailure
     * reports TIME_OUT if a callback was given.
     */
    @Override
    public ITask setDeviceName(final String name, final IResultCallback callback) {
        final RetryTask retryTask = new RetryTask() ;
        retryTask.startWithRetry(new TaskListener() {
            int taskId;
            @Override
            public int request(){
                taskId = NativeCommand.getInstance().setDeviceName(deviceId, name);
                return taskId;
            }
            @Override
            public void onSuccess(){
                retryTask.setCallback(callback);
                NativeInternal.getInstance().addTask(taskId,retryTask);
            }
            @Override
            public void onFailure(){
                if(callback != null)
                    callback.onError(ErrorEnum.TIME_OUT.intValue());
            }
        });
        return retryTask;
    }

    @Override
    public ITask setDeviceVolume(final int volume, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().setDeviceVolume(deviceId, volume);
            }
        } , callback);
        return task;
    }

    /**
     * The three booleans go to setRecordProp as 1 or 0 in the same order, followed by mode
     * unchanged. For example, true, false, true, 2 becomes 1, 0, 1, 2.
     */
    @Override
    public ITask setLocalRecordProp(final boolean flag1, final boolean flag2, final boolean flag3, final int mode, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().setRecordProp(deviceId, flag1?1:0, flag2?1:0, flag3?1:0, mode);
            }
        } , callback);
        return task;
    }

    @Override
    public ITask setMicOpenFlag(final boolean open, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().setMicStatus(deviceId, open?1:0);
            }
        } , callback);
        return task;
    }

    @Override
    public ITask setPTZSelfCheck( IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().setPTZSelfCheck(deviceId);
            }
        } , callback);
        return task;
    }

    @Override
    public ITask setPtzPresetPointName(final int presetId, final String name,final String desc, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().setPtzPresetPointName(deviceId, presetId, name,desc);
            }
        } , callback);
        return task;
    }

    @Override
    public ITask setPtzWatchPoint(final int presetId, final int watchId, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().setPtzWatchPoint(deviceId, presetId, watchId);
            }
        } , callback);
        return task;
    }

    @Override
    public ITask setRelayWorkMode(final boolean enable,IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().setRelayWorkMode(deviceId,enable);
            }
        } , callback);
        return task;
    }

    @Override
    public ITask setVideoParam(final int streamId, final VideoParamBean param,IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().setVideoParam(deviceId,streamId,param);
            }
        } , callback);
        return task;
    }

    @Override
    public ITask setWaitSleepTime(final int time, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().setWaitSleepTime(deviceId,time);
            }
        } , callback);
        return task;
    }

    /**
     * Explicit-offset variant. zone and offset are sent as given, enableDst becomes 1 or 0, the
     * following boolean is false and the string after it is empty.
     */
    @Override
    public ITask setZoneAndTime(final boolean enableDst, final String zone, final int offset, final int syncTimeWithCloud, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().setZoneAndTime(deviceId,zone,offset,enableDst?1:0,false,"",syncTimeWithCloud);
            }
        } , callback);
        return task;
    }

    /**
     * GLRenderer.ptzState is written inside call() before the native command runs, so it reads 1
     * whatever the native call then returns.
     */
    @Override
    public ITask startCtrlPtz(final PTZCtrlTypeEnum ctrlType, final int speed, final int step, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // mark PTZ control as started for the renderer
                GLRenderer.ptzState = 1;
                return NativeCommand.getInstance().startCtrlPtz(deviceId,ctrlType.intValue(),speed,step);
            }
        } , callback);
        return task;
    }

    /**
     * Writes 2 to the same static field before stopCtrlPtz. Because the field is static, with
     * several device instances the most recent start or stop from any of them decides its value.
     */
    @Override
    public ITask stopCtrlPtz(IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // mark PTZ control as stopped for the renderer
                GLRenderer.ptzState = 2;
                return NativeCommand.getInstance().stopCtrlPtz(deviceId);
            }
        } , callback);
        return task;
    }

    @Override
    public ITask switchCamLens(final int lensId, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().switchCamLens(deviceId,lensId);
            }
        } , callback);
        return task;
    }

    @Override
    public ITask switchCamera(IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().switchCamera(deviceId);
            }
        } , callback);
        return task;
    }

    @Override
    public ITask switchCameraFlash( final boolean on,IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().switchCameraFlash(deviceId,on?1:0);
            }
        } , callback);
        return task;
    }

    /**
     * Calls the same native method as setPtzPresetPointName with the same arguments, so both
     * methods send identical commands.
     */
    @Override
    public ITask updataPreset(final int presetId, final String name, final String desc,IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().setPtzPresetPointName(deviceId, presetId,name,desc);
            }
        } , callback);
        return task;
    }

    /**
     * Overload with an explicit ring type, which is passed as an int to the native getSoundList
     * without checking.
     */
    @Override
    public ITask getSoundList(final int type, final IGetSoundListCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().getSoundList(deviceId,type);
            }
        } , callback);
        return task;
    }

    /**
     * Int overload that the enum version above delegates to; the int goes to the native call
     * unchecked.
     */
    @Override
    public ITask setCamInversionType(final int type, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                return NativeCommand.getInstance().setCamInversionType(deviceId,type);
            }
        } , callback);
        return task;
    }

    /**
     * Default-zone variant. The first zone string is sent empty, and the offset comes from the
     * JVM's default TimeZone. The slot that carries enableDst in the other overload is fixed at 1,
     * the boolean is true, and zone goes into the later string slot.
     */
    @Override
    public ITask setZoneAndTime(final String zone, final int syncTimeWithCloud, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.execute(new NativeCall() {
            @Override
            public int call() {
                // getRawOffset() is in milliseconds and ignores daylight saving, so dividing by
                // 1000 gives seconds. A default zone of UTC+8 yields 28800000 / 1000 = 28800, and
                // UTC-5 yields -18000, whatever the current DST state.
                return NativeCommand.getInstance().setZoneAndTime(deviceId,"",TimeZone.getDefault().getRawOffset()/1000,1,true,zone,syncTimeWithCloud);
            }
        } , callback);
        return task;
    }

    /**
     * This and the getters below run synchronously on the caller's thread, with no task or
     * callback, and return whatever the native singleton holds for this id.
     */
    @Override
    public boolean checkSameLan() {
        return NativeDevice.getInstance().checkSameLan(deviceId);
    }

    @Override
    public CameraBean getCamInfo() {
        return NativeDevice.getInstance().getCamInfo(deviceId);
    }

    @Override
    public DeviceBean getDeviceInfo() {
        return NativeDevice.getInstance().getDeviceInfo(deviceId);
    }

    @Override
    public PresetInfo getPresetInfo() {
        return NativeDevice.getInstance().getPresetInfo(deviceId);
    }

    /**
     * Queries by the deviceName argument rather than the stored deviceId. It returns true only
     * when the native result is exactly 1, so 0, 2 or a negative value all give false.
     */
    @Override
    public boolean getRelayModeOpenFlag(String deviceName) {
        return NativeCommand.getInstance().getRelayModeOpenFlag(deviceName)==1 ;
    }


}
