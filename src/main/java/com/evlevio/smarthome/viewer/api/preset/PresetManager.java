package com.evlevio.smarthome.viewer.api.preset;

import android.graphics.Bitmap;

import com.evlevio.smarthome.viewer.bean.config.PresetBean;
import com.evlevio.smarthome.viewer.callback.IBaseCallback;
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum;

import java.util.List;

/**
 * PTZ presets of a device: adding one with its picture, moving to, renaming and deleting it, the
 * preset list, and the preset pictures kept on the phone or in the cloud.
 */
public interface PresetManager {

    /**
     * Adds a preset at the device's current position; pointZ is the zoom (focal length) of the
     * point. The picture, if given, is stored with the preset.
     */
    void addOnePreset(String deviceId, int presetId, String presetName, Bitmap bitmap, double pointZ, IAddPresetCallback callback);

    void addOnePreset(String deviceId, int presetId, String presetName, Bitmap bitmap, IAddPresetCallback callback);

    void ctrlPtzToPresetPoint(String deviceId, int presetId, IResultCallback callback);

    void deletePreset(String deviceId, int presetId, IResultCallback callback);

    /**
     * Gives the local path of the preset picture with this file id, downloading it if needed.
     */
    void downloadPresetImage(String deviceId, String fileID, IImageLocalCallback callback);

    /**
     * The device's presets, sorted by preset id.
     */
    List<PresetBean> getPresetList(String deviceId);

    boolean isSupportIntelligentCruise(String deviceId);

    boolean isSupportPreset(String deviceId);

    /**
     * How the phone reaches the device; in AP mode preset pictures are kept on the phone instead
     * of being uploaded.
     */
    void setConnectMode(NetWorkTypeEnum netWorkTypeEnum);

    void setPresetName(String deviceId, int presetId, String presetName, IResultCallback callback);

    void updataPreset(String deviceId, int presetId, String presetNewName, String picID, IResultCallback callback);

    /**
     * Result of addOnePreset: the preset as it was added, or the error code.
     */
    interface IAddPresetCallback extends IBaseCallback {
        void onSuccess(PresetBean presetBean);
    }
}
