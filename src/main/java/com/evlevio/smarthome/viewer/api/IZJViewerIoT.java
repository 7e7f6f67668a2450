/*
 * Declares control of the IoT devices of one camera: AI IoT children managed through the hub (the
 * InHub calls and IoTHubInfo) and inner IoT entries (the setInIoT calls and InnerIoTInfo). Each
 * child is addressed by an AIIoTTypeEnum together with a long id. Requests return a cancellable
 * ITask and report to the callback, while getInnerIoTInfo and getIoTHubInfo return their beans
 * directly.
 */
package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.bean.config.InnerIoTInfo;
import com.evlevio.smarthome.viewer.bean.config.IoTHubInfo;
import com.evlevio.smarthome.viewer.callback.IAIIoTStatusCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import java.util.Map;

/**
 * A device's IoT children and their status.
 */
public interface IZJViewerIoT {

    ITask addAIIoTToHub(AIIoTTypeEnum aIIoTType, long aIIoTId, IResultCallback resultCallback);

    ITask ctrlAIIotDevice(AIIoTTypeEnum deviceType, long deviceId, String value, IResultCallback resultCallback);

    ITask getAIIoTStatus(IAIIoTStatusCallback resultCallback);

    ITask removeAIIoTFromHub(AIIoTTypeEnum aIIoTType, long aIIoTId, IResultCallback resultCallback);

    ITask removeAllAIIoTFromHub(IResultCallback resultCallback);

    ITask searchAIIoT(int duration, IResultCallback resultCallback);

    ITask setAIIoTNameInHub(AIIoTTypeEnum aIIoTType, long aIIoTId, String aIIoTName, IResultCallback resultCallback);

    ITask setAIIoTOpenFlagInHub(AIIoTTypeEnum aIIoTType, long aIIoTId, boolean openFlag, IResultCallback resultCallback);

    /**
     * Properties can go as a Map here or as a JSON string in the next overload; setInIoTProp has
     * the same pair.
     */
    ITask setAIIoTPropInHub(AIIoTTypeEnum aIIoTType, long aIIotId, Map propMap, IResultCallback resultCallback);

    ITask setAIIoTPropInHub(AIIoTTypeEnum aIIoTType, long aIIoTId, String propJson, IResultCallback resultCallback);

    ITask setInIoTOpenFlag(AIIoTTypeEnum aIIoTType, long aIIoTId, boolean openFlag, IResultCallback resultCallback);

    ITask setInIoTProp(AIIoTTypeEnum aIIoTType, long aIIoTId, Map propMap, IResultCallback resultCallback);

    ITask setInIoTProp(AIIoTTypeEnum aIIoTType, long aIIoTId, String propJson, IResultCallback resultCallback);

    InnerIoTInfo getInnerIoTInfo();

    IoTHubInfo getIoTHubInfo();
}
