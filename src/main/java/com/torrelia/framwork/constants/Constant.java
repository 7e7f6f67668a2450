/*
 * Shared constant keys, device type tags, request codes and a delay, declared as interface fields,
 * which are implicitly public static final.
 */
package com.torrelia.framwork.constants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Constant {
    String ACCOUNT_KEY = "account";
    /**
     * Request codes 4001 and 1001 differ so the two kinds of request can be told apart when their
     * results come back.
     */
    int ACCOUNT_REQUEST_CODE = 4001;
    String SELECT_CYCLE_KEY = "selectCycle";
    int SELECT_CYCLE_REQUEST_CODE = 1001;
    String DEVICE_4G_TYPE = "4g_device";
    String DEVICE_WIFI_TYPE = "wifi_device";
    /**
     * 图片门铃
     */
    String DEVICE_PICTURE_DOORBELL_TYPE = "picture_doorbell";
    /**
     * 可视门铃
     */
    String DEVICE_VISUAL_DOORBELL_TYPE = "Visual_doorbell_device";
    /**
     * 摄像头
     */
    String DEVICE_CAMERA_TYPE = "camera_device";

    /**
     * 人脸数据刷新标志
     */
    @NotNull
    String FACE_REFRESH_FLAG_KEY = "FaceRefrenshFlag";

    @NotNull
    String DEVICE_PUSH_TIME_KEY = "device_push_time";

    String THROUGHOUT_DAY_KEY = "throughout_day";
    String CUSTOM_KEY = "custom";

    /**
     * 门铃事件
     */
    String DOORBELL_EVENT_KEY = "doorbell_event";

    String DOORBELL_PROMPT_CLOSE_KEY = "doorbell_prompt_close";

    String AP_DIRECT_CONNECTION_MODE = "ap_direct_connection_mode";
    String AP_NET_CONFIG_MODE = "ap_net_config_mode";
    String QR_ADD_DEVICE_TYPE_KEY = "qr_add_device_type";
    @Nullable
    String SCAN_QR_CODE_ADD_DEVICE_KEY = "scan_qr_code_add_device";
    @Nullable
    String EBIKE_ALARM_KEY = "ebike_alarm";
    @Nullable
    String GATEWAY_DEVICE_KEY = "gateway_device";
    String DAC_STATUS_UPDATE_INTENT = "intent_dac_status_update";

    /**
     * 5000 milliseconds, that is 5 seconds, going by the constant's name.
     */
    int DELAY_MILLIS = 5000;
    @Nullable
    String GOTO_TIMELINE_KEY = "goto_timerline";
    @NotNull
    String ANSWER_DOORBELL_EVENT_KEY = "answerDoorbellEvent";
}
