package com.evlevio.smarthome.viewer.business.impl;

import com.evlevio.smarthome.viewer.bean.config.FaceLabelBean;
import com.evlevio.smarthome.viewer.bean.config.FaceSampleBean;
import com.evlevio.smarthome.viewer.bean.config.UserVCardBean;

import java.util.List;

/**
 * JNI bindings for account-level requests: session, groups, AI face data, charge packages, cloud
 * files and records. The int-returning request methods return a task id (negative on failure);
 * the result is delivered later to the BaseTask registered under that id. The getters return what
 * the native side holds, with no task.
 */
public final class NativeUser {

    private NativeUser() {
    }

    /**
     * Holder idiom: the instance is created on the first call.
     */
    public static synchronized NativeUser getInstance() {
        return NativeUserHolder.INSTANCE;
    }

    private final static class NativeUserHolder {
        private static final NativeUser INSTANCE = new NativeUser();
    }

    public native int init();

    public native int destroy();

    /**
     * Cancels the request with this task id; its result is then not delivered.
     */
    public native int cancelRequest(int taskId);

    // Session

    public native String getUserId();

    public native String getUserToken();

    public native boolean isLogin();

    /**
     * accountType is an AccountTypeEnum code.
     */
    public native int loginByThirdParty(int accountType, String thirdUserId, String token);

    // Own accounts (mobile or e-mail with password); areaCode null/empty for e-mail

    public native int getUserIdByAccount(String account, String areaCode);

    /**
     * codeType is a VerifyCodeTypeEnum code.
     */
    public native int sendVerifyCode(String account, String areaCode, int codeType);

    public native int registerAccount(String account, String areaCode, String password, String verifyCode);

    public native int loginByAccount(String account, String areaCode, String password);

    public native int resetPassword(String account, String areaCode, String newPassword, String verifyCode);

    public native int logout();

    public native int deleteAccount();

    // vCards

    public native UserVCardBean getOwnerAccountInfo();

    public native UserVCardBean getOwnerVCardInfo();

    public native int setOwnerVCardInfo(UserVCardBean vCard);

    public native UserVCardBean getShareUserVCardInfo(String userId);

    public native int refreshUserVCardInfo(String userId);

    // Push and WeChat

    /**
     * pushPlatform is a PushPlatformEnum code.
     */
    public native int setPushToken(int pushPlatform, String pushToken);

    public native int setWeChatPushFlag(boolean flag);

    public native int getWeChatCurStatus();

    public native int getWeChatQRCode(String appId);

    // Devices

    public native int getDeviceIdByLicense(String license);

    public native int refreshDeviceStatus();

    /**
     * Found devices are reported to the LAN search listeners; the return value is a result code,
     * not a task id.
     */
    public native int startLanSearch();

    /**
     * The text of the QR code a new device scans to join ssid (empty for a 4G camera) and, unless
     * onlySetWiFi, to be bound to groupId; null or empty when none can be built. No task.
     */
    public native String createQRCode(String ssid, String password, String groupId, String groupToken,
                                      boolean onlySetWiFi, boolean is4GCamera);

    // Cloud files

    public native int uploadFaceImageToCloud(String deviceId, String filePath);

    public native int uploadPTZImageToCloud(String deviceId, String filePath);

    public native int deleteCloudFile(String deviceId, String fileId);

    // Records

    public native int getCloudRecordCalendar(String deviceId, String date);

    public native int getCloudRecordList(String deviceId, String date);

    public native int getLocalRecordCalendar(String deviceId, String date);

    public native int getLocalRecordList(String deviceId, String startTime, int count);

    // Groups

    /**
     * An empty parentGroupId creates a top-level group. groupProp is JSON.
     */
    public native int createNewGroup(String parentGroupId, String groupName, String groupProp);

    public native int setGroupInfo(String groupId, String groupName, String groupProp);

    public native int exitGroup(String groupId);

    public native int addDeviceByDeviceId(String groupId, String deviceId);

    public native int removeDevice(String groupId, String deviceId);

    /**
     * right is a GroupRightEnum code.
     */
    public native int createRole(String groupId, String targetUserId, int right, String roleName);

    public native int deleteRole(String groupId, String targetUserId);

    /**
     * accountType is an AccountTypeEnum code.
     */
    public native int inviteUserByAccount(String groupId, String account, int accountType, String header);

    public native int inviteUserByUserId(String groupId, String userId, String header);

    public native int removeUser(String groupId, String targetUserId);

    // AI groups, face labels and samples

    public native int getAIGroupList(String deviceId);

    public native int createAIGroup(String deviceId, String groupName);

    public native int deleteAIGroup(String deviceId, String groupId);

    public native int setAIGroupInfo(String deviceId, String groupId, String groupInfo);

    public native int createFaceLabel(String deviceId, String groupId, String labelName, int labelType,
                                      String faceImageId, String imageId);

    public native int setFaceLabel(String deviceId, FaceLabelBean label);

    public native int mergeFaceLabel(String deviceId, List<String> labelIds, String newLabelId);

    public native int deleteFaceLabels(String deviceId, List<FaceLabelBean> labelList);

    public native int getFaceLabelList(String deviceId, int pageIndex, int labelType, String groupId);

    public native int getFaceLabelInfo(String deviceId, String faceId);

    public native int getFaceSampleListByLabel(String deviceId, String groupId, String labelId);

    public native int addFaceSampleToLabel(String deviceId, String imageId, String faceId, String labelId);

    public native int setFaceSamplesLabel(String deviceId, List<FaceSampleBean> sampleList, String labelId);

    public native int deleteFaceSamples(String deviceId, List<FaceSampleBean> sampleList);

    public native int deployFaceSamples(String deviceId, List<FaceSampleBean> sampleList);

    public native int downloadFaceImage(String deviceId, String imageId, String path);

    public native int delPeerAllAIData(String peerId);

    // Charge packages

    /**
     * mode is the SDK mode (ZJViewerSdkImpl.getMode()), language the app's language code.
     */
    public native int getDeviceChargePackage(String deviceId, int mode, int language);

    public native int get4GPackage(String deviceId);

    public native int getSMSPackage();

    public native int getAllChargePackages();
}
