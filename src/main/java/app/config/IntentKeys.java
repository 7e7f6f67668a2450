/*
 * String names used as lookup keys, plus integer request codes. Almost every key is a compile-time
 * constant, so the compiler copies its text into each class that uses it, and a changed value
 * takes effect only where callers are recompiled. Lookups compare the whole string exactly and by
 * case, and the values mix snake_case with camelCase, so callers should use the constant rather
 * than retype its text.
 */
package app.config;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IntentKeys {
    public static final String FROM_LIVE_VIDEO = "from_live_video";
    public static final String IS_CLOUD_VIDEO = "is_cloud_video";
    /**
     * TITLE ("title") and TITLE_STR ("title_str") are separate keys; a value stored under one is
     * not found under the other.
     */
    public static final String TITLE = "title";
    /**
     * START_TIME and END_TIME are camelCase, unlike the snake_case keys around them, so a lookup
     * with "start_time" would miss.
     */
    public static final String START_TIME = "startTime";
    public static final String END_TIME = "endTime";
    public static final String WEEK_FLAG = "weekFlag";
    public static final String CAMERA_ID = "cameraId";
    /**
     * The value ends in upper-case "ID"; "eventId" would be a different key.
     */
    public static final String EVENT_ID = "eventID";
    public static final String EVENT_TYPE = "eventType";
    @Nullable
    public static final String INTENT_EVENT_CREATE_TIME = "intent_event_create_time";
    public static final String LIGHT_INTERVAL = "light_interval";
    public static final String SSID = "ssid";
    public static final String GATE_IP = "gateip";
    public static final String WIFI_SCAN_RESULTS = "wifi_scan_results";
    public static final String WIFI_PWD = "wifi_pwd";
    public static final String IS_BACKGROUND_CALLBACK = "is_background_callback";
    public static final String SOURCE_PAGE = "source_page";
    public static final String STATE = "state";
    /**
     * The SDK_DEV_ENVIRONMENT value contains this one as a suffix, yet as whole-string keys
     * neither lookup finds the other's value.
     */
    public static final String DEV_ENVIRONMENT = "dev_environment";
    public static final String SDK_DEV_ENVIRONMENT = "sdk_dev_environment";
    public static final String AP_MODE  =  "ap_mode";
    public static final String DEVICE_TYPE  =  "device_type";
    public static final String ADD_DEVICE_TYPE  =  "add_device_type";


    /**
     * The int and the String beside it carry the same digits, 4000 and "4000";
     * String.valueOf(REQUEST_CODE_4000) equals CODE_4000_TEXT only while both are edited together.
     */
    public static final int REQUEST_CODE_4000 = 4000;
    public static final String CODE_4000_TEXT = "4000";

    public static final String QR_SETWIFI  =  "qr_setwifi";
    public static final String QRCODE_TYPE  =  "qrcode_type";
    public static final String QR_LOGIN_URL  =  "qr_login_url";
    public static final String QR_HUMAN_OWNER_CHANGE_URL  =  "qr_human_owner_change_url";
    public static final String WEB_URL  =  "web_url";
    public static final String WXPAY  =  "com.torrelia.care.viewer.wxpay";
  

    public static final String BITSTREAM_SETTING  =  "bitstream_setting";
    public static final String DUALSCREEN_MODE  =  "dualscreen_mode";
    public static final String IMAGE_NAME  =  "image_name";
    public static final String IMAGE_TIME  =  "image_time";
    public static final String IS_FISHEYE_CAMERA  =  "isfisheyecamera";
    public static final String WEEK_SELECT_LIST_KEY =  "week_select_list_key";
    public static final String TITLE_STR =  "title_str";
    public static final String USER_ID  =  "userID";//用户ID
    /**
     * The value starts with a capital letter, and IS_CROSS_DAY ("isCrossDay") is a separate key,
     * so a value stored under one is invisible to the other.
     */
    public static final String CROSS_DAY_MODE  =  "CrossDayMode";//跨天模式
    public static final String TIME_LINE_MODE  =  "time_line_mode";//播放进度条模式
    public static final String CHECK_DEVICE_VERSION  =  "check_device_version";//检查设备版本
    public static final String RELEASE_NOTE  =  "release_note";//发行说明
    public static final String OLD_VERSION  =  "old_version";//旧版本
    public static final String NEW_VERSION  =  "new_version";//新版本
    @NotNull
    public static final String INTENT_TUTORIAL = "intent_tutorial";//教程
    /**
     * DEVICE_ID is "deviceId" while USER_ID is "userID"; the casing of "Id" differs between the
     * two, so neither spelling can be derived from the other.
     */
    public static final String DEVICE_ID  =  "deviceId";//设备ID
    public static final String CUR_WIRED  =  "cur_wired";//当前有线
    public static final String OUTLET_TYPE  =  "outlet_type ";//插座类型
    public static final String DELETE_DEVICE  =  "deleteDevice";//删除设备
    public static final String IS_SHOW_ORDER  =  "is_show_order";//是否显示订单
    public static final String REMOTE_UPGRADE  =  "remote_upgrade";//远程升级
    public static final String ALARM_FLAG  =  "alarm_flag";//报警标志
    public static final String LIST_ONE_AD_AKIP_TIME  =  "list_one_ad_akip_time";//列表一广告时间
    public static final String LIST_TWO_AD_AKIP_TIME  =  "list_two_ad_akip_time";//列表二广告时间
    public static final String ACTIVE_LAUNCH  =  "active_launch";//主动启动
    /**
     * FROM_PUSH and the push_ keys below are distinct strings; keys only match in full, so the
     * shared word groups them for readers only.
     */
    public static final String FROM_PUSH  =  "from_push";//来自推送
    public static final String PUSH_DID  =  "push_did";//推送DID
    public static final String PUSH_TITLE  =  "push_title";//推送标题
    public static final String PUSH_BODY  =  "push_body";//推送正文
    public static final String IS_OLD_PUSH  =  "is_old_push";//是否旧推送
    public static final String PUSH_TIME  =  "push_time";//推送时间
    public static final String PUSH_GIFS  =  "push_gifs";//推送GIF
    /**
     * The request codes 100 to 107, 1000, 1801 and 4000 all differ, so a result can be routed by
     * comparing its code with these constants; 1000 is declared between 100 and 101, but each
     * value comes from its literal, not its position.
     */
    public static final int REQUEST_CODE_100 = 100;
    public static final int REQUEST_CODE_1000 = 1000;
    public static final int REQUEST_CODE_101 = 101;
    public static final int REQUEST_CODE_102 = 102;
    public static final int REQUEST_CODE_103 = 103;
    public static final int REQUEST_CODE_104 = 104;
    public static final int REQUEST_CODE_105 = 105;
    public static final int REQUEST_CODE_106 = 106;
    public static final int REQUEST_CODE_107 = 107;
    public static final int REQUEST_CODE_1801 = 1801;
    public static final String INTENT_EVENT_BEAN = "intent_event_bean";
    @Nullable
    public static final String INTENT_DEVICE_CLOUD = "intent_device_cloud";
    @Nullable
    public static final String INTENT_CLICK_NOTIFACETION = "intent_click_notifacetion";//点击通知
    public static final String INTENT_DEFAULT_AI_GROUP = "intent_default_ai_group";//默认AI组
    public static final String INTENT_DEVICE = "intent_device";//设备
    /**
     * INFRARED_MODE ("infrared_mode") and IRMODE ("ir_mode") are different keys.
     */
    public static final String INFRARED_MODE  =  "infrared_mode";//红外模式
    /**
     * BEFORE_SSID differs from SSID ("ssid") and from INTENT_APSSID, so the three name separate
     * values.
     */
    public static final String BEFORE_SSID  =  "before_ssid";//之前的wifi名称
    public static final String INTENT_APSSID  =  "intent_apssid";//热点名称
    public static final String INTENT_ALARM_STATU  =  "intent_alarm_statu";//报警状态
    @NotNull
    public static final String INTENT_LAUNCH_CONTENT = "intent_launch_content";//启动内容
    public static final String INTENT_ADD_FACE_TYPE  =  "intent_add_face_type";//添加人脸类型
    public static final String INTENT_FACE_LABELID  =  "intent_face_labelid";//人脸标签ID
    public static final String INTENT_FACE_FILEID  =  "intent_face_fileid";//人脸文件ID
    public static final String INTENT_FILE_PATH = "intent_file_path";//文件路径
    @Nullable
    public static final String INTENT_SENSITIVITY_VALUE = "intent_sensitivity_value";
    public static final String INTENT_TIMING_RECORDING = "intent_timing_recording";//定时录制

    public static final String INTENT_INTELLIGENT_CRUISE_MODEL = "intent_intelligent_cruise_model";//智能巡航模型
    public static final String INTENT_DEVICE_TFCARD = "intent_device_tfcard";//设备TF卡
    public static final String SOUND_SWITCH = "sound_switch";
    public static final String REFRESH_DOORBELL_IMAGE = "refrensh_doobell_image";
    public static final String ALARM_DURATION  =  "alarm_duration";
    public static final String AD_TYPE  =  "adType";
    public static final String NICK_NAME  =  "nick_name";
    public static final String IS_CROSS_DAY  =  "isCrossDay";
    /**
     * SENSITIVITY and INTENT_SENSITIVITY_VALUE are different strings, as are ALARM_FLAG and
     * INTENT_ALARM_STATU, so each pair stores two separate values.
     */
    public static final String SENSITIVITY  =  "sensitivity";
    public static final String CONFIG_SETTING_WIFI  =  "configSettingWifi";
    public static final String IRMODE  =  "ir_mode";
    /**
     * GROUP_ID is camelCase ("groupId"), like DEVICE_ID, while SCENE_ID below is snake_case
     * ("scene_id").
     */
    public static final String GROUP_ID  =  "groupId";
    public static final String GET_SCREENSHOT_TIME  =  "get_screenshot_time";
    public static final String SMS_NUM  =  "sms_num";
    public static final String PHONE_NUMBER  =  "phone_number";
    public static final String GIVEN_TIME  =  "given_time";
    public static final String DEVICE_NAME  =  "device_name";
    /**
     * CLOUD_IMAGE_FILE_ID is camelCase, whereas INTENT_FACE_FILEID is snake_case with no separator
     * inside "fileid".
     */
    public static final String CLOUD_IMAGE_FILE_ID  =  "cloudImageFileId";
    public static final String FROM_THIRD_LOGIN  =  "from_third_login";
    public static final String UPGRADE_OLD_DEVICE  =  "upgrade_old_device";
    public static final String SELECTED_AP  =  "selected_ap";
    public static final String IS_PUSH_TIME_CUSTOM  =  "is_push_time_custom";
    @Nullable
    public static final String PUSH_TIME_PARAM  =  "push_time_param";
    public static final String DOORBELL_PUSH_TIME_PARAM  =  "doorblle_push_time_param";
    @Nullable
    public static final String FACE_LIST  =  "faceList";
    @Nullable
    public static final String FACE_MODEL  =  "faceModel";
    @Nullable
    public static final String TIME_MODEL  =  "timeModel";
    /**
     * These two and INTENT_IS_NEW_DEVICE and INTENT_IS_UPDATE_DEVICE at the end share the
     * intent_is_ prefix; only the last two are non-final.
     */
    public static final String INTENT_IS_DEVICE_SETTING =  "intent_is_device_setting";
    public static final String INTENT_IS_ADD_DEVICE =  "intent_is_add_device";
    public static final String INTENT_PROTECTION_MODE ="intent_protection_mode";
    public static final String INTENT_PROTECTION_PARAM = "intent_protection_param";
    public static final String INTENT_DEVICE_CLOUD_STORYGE ="intent_device_cloud_storyge";
    public static final String INTENT_PROTECTION_PARAM_CHANGED = "intent_protection_param_changed";
    public static final String IOT_ID = "iot_id";
    public static final String IOT_NAME = "iot_name";
    public static final String IOT_TYPE = "iot_type";
    public static final String IOT_STATUS = "iot_status";
    public static final String IOT_POWER_LEVEL = "iot_power_level";
    public static final String IOT_OPEN_FLAG = "iot_open_flag";
    public static final String IOT_ENABLE = "iot_enable";
    public static final String IOT_EXTEND_PROP = "iot_extend_prop";
    public static final String AGREE_PRIVACY = "agree_privacy";
    public static final String INTENT_HUBIOT_LIST = "intent_hubiot_list";
    public static final String SCENE_ID = "scene_id";
    public static final String TASK_TYPE = "task_type";
    public static final String TASK_DELAY = "task_delay";
    public static final String TASK_COUNT = "task_count";
    public static final String TASK_INTERVAL = "task_interval";
    public static final String DEFAULT_VALUE = "default";

    /**
     * The PURCHASE_PAGE_TYPE value "purchase_page_type" is a prefix of these two, but as
     * whole-string keys the three never match each other.
     */
    public static final String PURCHASE_PAGE_TYPE_CLOUD = "purchase_page_type_cloud";
    public static final String PURCHASE_PAGE_TYPE_AI = "purchase_page_type_ai";
    public static final String SCAN_FREQUENCY = "scan_frequency";
    public static final String ZONE_CODE = "zone_code";
    public static final String ZONE_NAME = "zone_name";
    public static final String SYSTEM_NOTICE =  "system_notice";
    public static final String PUSH_INTERVAL =  "push_interval";
    public static final String CRUISE_TIME_SET_BEAN =  "cruise_time_set_bean";
    public static final String TASK_POSITION = "task_position";
    public static final String CRUISE_PRESET_SET_LIST = "cruise_preset_set_list";
    public static final String INTENT_USER_ACCOUNT =  "intent_user_account";
    public static final String PURCHASE_PAGE_TYPE =  "purchase_page_type";
    /**
     * These three are not final: any code can reassign them at run time, readers see whatever
     * value is current, and unlike the constants they cannot serve as switch case labels.
     */
    public static String INTENT_IS_NEW_DEVICE = "intent_is_new_device";
    public static String INTENT_IS_UPDATE_DEVICE = "intent_is_update_device";
    public static String UMENG_ALIAS = "umengAlias";
    public static final String AP_SUFFIX = "-AP";
}
