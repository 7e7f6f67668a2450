package com.evlevio.smarthome.viewer.standin;

import android.text.TextUtils;

import com.evlevio.smarthome.viewer.bean.config.AIGroupBean;
import com.evlevio.smarthome.viewer.bean.config.ChargePackageBean;
import com.evlevio.smarthome.viewer.bean.config.FaceLabelBean;
import com.evlevio.smarthome.viewer.bean.config.FaceSampleBean;
import com.evlevio.smarthome.viewer.bean.config.GroupBean;
import com.evlevio.smarthome.viewer.bean.config.GroupDeviceBean;
import com.evlevio.smarthome.viewer.bean.config.GroupUserBean;
import com.evlevio.smarthome.viewer.bean.config.I4GChargePackageBean;
import com.evlevio.smarthome.viewer.bean.config.RecordBean;
import com.evlevio.smarthome.viewer.bean.config.SystemNoticeBean;
import com.evlevio.smarthome.viewer.bean.config.UserVCardBean;
import com.evlevio.smarthome.viewer.business.impl.NativeUser;
import com.evlevio.smarthome.viewer.callback.I4GPackageNoticeListener;
import com.evlevio.smarthome.viewer.callback.IDeviceStatusListener;
import com.evlevio.smarthome.viewer.callback.IGroupStatusListener;
import com.evlevio.smarthome.viewer.callback.ILanSearchListener;
import com.evlevio.smarthome.viewer.callback.IServerStatusListener;
import com.evlevio.smarthome.viewer.callback.ISystemNoticeListener;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.VerifyCodeTypeEnum;
import com.evlevio.smarthome.viewer.constant.GroupRightEnum;
import com.evlevio.smarthome.viewer.constant.I4GNoticeType;
import com.evlevio.smarthome.viewer.constant.OSTypeEnum;
import com.evlevio.smarthome.viewer.constant.ServerStatusEnum;
import com.evlevio.smarthome.viewer.constant.WeChatPushStatusEnum;
import com.evlevio.smarthome.viewer.standin.CameraCloud.Account;
import com.evlevio.smarthome.viewer.standin.CameraCloud.Device;
import com.evlevio.smarthome.viewer.standin.CameraCloud.Group;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.IntSupplier;

/**
 * Stand-in for NativeUser's side of the native library (libbusiness): the session, the account's
 * cards and push token, groups and sharing, license look-ups, device status refresh, LAN search,
 * QR code text, cloud files, records, AI face data, charge packages and the system and 4G package
 * notices the cloud pushes, over the CameraCloud stand-in. Every request needs a session the cloud
 * still accepts: without one it fails with UTOKEN_NOT_EXIST; where the phone held a token the
 * cloud refused, the session is dropped and the server status listeners hear (DISCONNECT,
 * UTOKEN_NOT_EXIST) once. No third-party sign-in, no WeChat official account, and no charge
 * package (cloud, 4G, SMS, face) is ever paid. Nothing contacts a network address.
 */
@Implements(NativeUser.class)
public class ShadowNativeUser {

    /** What this module keeps beyond CameraCloud's accounts, groups and devices. */
    public static final class UserState {
        /** The cloud no longer accepts the session's token (see {@link #expireSession()}). */
        boolean sessionExpired;
        final Map<String, Integer> pushPlatforms = new HashMap<>();
        final Map<String, String> photos = new HashMap<>();
        /** Mobile numbers bound to accounts that have none of their own, by user id. */
        final Map<String, String> mobiles = new HashMap<>();
        /** Share-user cards as last fetched by refreshUserVCardInfo, by user id. */
        final Map<String, UserVCardBean> shareCards = new HashMap<>();
        final Map<String, String> groupProps = new HashMap<>();
        final Map<String, String> groupParents = new HashMap<>();
        /** groupId → member userId → GroupRightEnum code. */
        final Map<String, Map<String, Integer>> roles = new HashMap<>();
        final Map<String, String> joinTimes = new HashMap<>();
        /** Devices that answer a LAN search, in the order they answer. */
        final List<Device> lan = new ArrayList<>();
        /** Uploaded files by file id: {deviceId, kind, file name}. */
        final Map<String, String[]> files = new LinkedHashMap<>();
        String lastQrCode;
        /** The verification code last sent to each account ("areaCode account"). */
        final Map<String, String> codes = new HashMap<>();
    }

    public static UserState state() {
        return CameraCloud.get().domain(UserState.class, UserState::new);
    }

    // ------------------------------------------------------------ seeding (tests, start runner)

    /** Signs account in as the native side's stored session, with a fresh token. */
    public static void signIn(Account account) {
        CameraCloud cloud = CameraCloud.get();
        account.token = cloud.newId("ut-");
        cloud.session = account;
        state().sessionExpired = false;
    }

    /** The cloud stops accepting the session's token: the next request fails with UTOKEN_NOT_EXIST. */
    public static void expireSession() {
        state().sessionExpired = true;
    }

    /**
     * The cloud posts a system notice, shown from startTime ("yyyy-MM-dd HH:mm:ss") for duration
     * seconds (flag 1: a tap opens url); the SDK tells it to the system notice listeners.
     */
    public static void systemNotice(String subject, String startTime, int duration, int flag, String url) {
        CameraCloud.get().event(ISystemNoticeListener.class, "onSystemNotice", CameraCloud.fill(new SystemNoticeBean(),
                "subject", subject, "startTime", startTime, "duration", duration, "flag", flag, "url", url));
    }

    /**
     * A camera on the phone's LAN that has registered with the cloud under license and belongs to
     * no one yet: it answers LAN searches, and the cloud knows its license.
     */
    public static Device lanDevice(String license, String deviceId, String ip) {
        CameraCloud cloud = CameraCloud.get();
        Device device = cloud.devices.get(deviceId);
        if (device == null) {
            device = new Device(deviceId, "");
            cloud.devices.put(deviceId, device);
        }
        device.props.put("license", license);
        device.props.put("ip", ip);
        state().lan.add(device);
        return device;
    }

    /**
     * The groups the session's account owns or is shared, as the native group list fills them
     * (for NativeDevice.getGroupList's stand-in); empty when signed out.
     */
    public static List<GroupBean> groupList() {
        List<GroupBean> list = new ArrayList<>();
        Account me = CameraCloud.get().session;
        if (me == null) {
            return list;
        }
        for (Group group : visibleGroups(me)) {
            GroupBean bean = CameraCloud.fill(new GroupBean(), "groupId", group.groupId,
                    "groupToken", group.token, "ownerId", group.ownerId);
            for (String deviceId : group.deviceIds) {
                Device device = CameraCloud.get().devices.get(deviceId);
                if (device == null) continue;
                bean.getDeviceList().add(CameraCloud.fill(new GroupDeviceBean(), "deviceId", deviceId,
                        "license", String.valueOf(device.props.getOrDefault("license", "")),
                        "joinTime", state().joinTimes.getOrDefault(deviceId, ""),
                        "lastOfflineTime", "", "cacheDevState", status(device).intValue()));
            }
            for (String userId : group.userIds) {
                bean.getUserList().add(CameraCloud.fill(new GroupUserBean(), "userId", userId));
            }
            if (!group.ownerId.equals(me.userId)) { // the SDK holds the card of each sharing owner
                state().shareCards.put(group.ownerId, card(CameraCloud.get().accounts.get(group.ownerId)));
            }
            list.add(bean);
        }
        return list;
    }

    // ------------------------------------------------------------ module

    @Implementation
    protected int init() {
        // Signing in with the stored session, as the native side does on start.
        CameraCloud cloud = CameraCloud.get();
        if (cloud.session != null) {
            if (validSession() != null) {
                cloud.event(IServerStatusListener.class, "onServerStatusChange", ServerStatusEnum.SUCCESS,
                        ErrorEnum.SUCCESS.intValue());
            } else {
                dropSession();
            }
        }
        return 0;
    }

    @Implementation
    protected int destroy() {
        return 0;
    }

    @Implementation
    protected int cancelRequest(int taskId) {
        // NativeInternal already dropped the task, so its answer finds no one.
        return 0;
    }

    // ------------------------------------------------------------ session

    @Implementation
    protected String getUserId() {
        Account me = CameraCloud.get().session;
        return me == null ? "" : me.userId;
    }

    @Implementation
    protected String getUserToken() {
        Account me = CameraCloud.get().session;
        return me == null || me.token == null ? "" : me.token;
    }

    @Implementation
    protected boolean isLogin() {
        return CameraCloud.get().session != null;
    }

    @Implementation
    protected int loginByThirdParty(int accountType, String thirdUserId, String token) {
        // No third-party sign-in service here.
        return fail(ErrorEnum.ERR_SUPPORT);
    }

    @Implementation
    protected int logout() {
        CameraCloud.get().session = null;
        state().sessionExpired = false;
        return 0;
    }

    @Implementation
    protected int deleteAccount() {
        return request(me -> {
            CameraCloud cloud = CameraCloud.get();
            for (Iterator<Group> it = cloud.groups.values().iterator(); it.hasNext(); ) {
                Group group = it.next();
                if (group.ownerId.equals(me.userId)) {
                    dissolve(group);
                    it.remove();
                } else {
                    group.userIds.remove(me.userId);
                }
            }
            cloud.accounts.remove(me.userId);
            cloud.session = null;
            groupsChanged();
            return ok();
        });
    }

    // ------------------------------------------------------------ cards

    @Implementation
    protected UserVCardBean getOwnerAccountInfo() {
        return card(CameraCloud.get().session);
    }

    @Implementation
    protected UserVCardBean getOwnerVCardInfo() {
        return card(CameraCloud.get().session);
    }

    @Implementation
    protected int setOwnerVCardInfo(UserVCardBean vCard) {
        return request(me -> {
            if (vCard == null) return fail(ErrorEnum.ERR);
            if (vCard.getNickName() != null) me.nickName = vCard.getNickName();
            if (vCard.getPhotoProfile() != null) state().photos.put(me.userId, vCard.getPhotoProfile());
            if (vCard.getMobile() != null && !vCard.getMobile().isEmpty()) state().mobiles.put(me.userId, vCard.getMobile());
            return ok();
        });
    }

    @Implementation
    protected UserVCardBean getShareUserVCardInfo(String userId) {
        return state().shareCards.get(userId);
    }

    @Implementation
    protected int refreshUserVCardInfo(String userId) {
        return request(me -> {
            Account account = userId == null ? null : CameraCloud.get().accounts.get(userId);
            if (account == null) return fail(ErrorEnum.ACCOUNT_NOT_EXIST);
            UserVCardBean card = card(account);
            state().shareCards.put(userId, card);
            return ok(card);
        });
    }

    // ------------------------------------------------------------ push and WeChat

    @Implementation
    protected int setPushToken(int pushPlatform, String pushToken) {
        return request(me -> {
            me.pushToken = pushToken == null ? "" : pushToken;
            state().pushPlatforms.put(me.userId, pushPlatform);
            return ok();
        });
    }

    @Implementation
    protected int setWeChatPushFlag(boolean flag) {
        // The account does not follow the official account, so its push cannot be switched on;
        // switching it off changes nothing.
        return request(me -> flag ? fail(ErrorEnum.ERR) : ok());
    }

    @Implementation
    protected int getWeChatCurStatus() {
        return request(me -> ok("", WeChatPushStatusEnum.NOT_FOLLOW, ""));
    }

    @Implementation
    protected int getWeChatQRCode(String appId) {
        // The cloud makes a code to follow the official account, good for a day: the QR picture of
        // a new ticket, as a PNG data URL (the cloud's picture address reaches no network here).
        return request(me -> {
            String ticket = CameraCloud.get().newId("wx-");
            android.graphics.Bitmap picture = com.torrelia.framwork.utiles.DeviceUtils.createQRCode(appId + "/" + ticket);
            if (picture == null) return fail(ErrorEnum.ERR);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
            return ok("data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(png.toByteArray()), ticket, 86400);
        });
    }

    // ------------------------------------------------------------ devices

    @Implementation
    protected int getDeviceIdByLicense(String license) {
        return request(me -> {
            Device device = deviceByLicense(license);
            if (device == null) return fail(ErrorEnum.ERR);
            Group holder = CameraCloud.get().groupOfDevice(device.deviceId);
            if (holder == null) return ok(device.deviceId);
            // Already one of the account's devices: IGetDidByLicenseCallback.isBinding().
            if (isMember(me, holder)) return ok();
            // Bound to another owner: IGetDidByLicenseCallback.isBindOtherOwner(owner's account).
            Account owner = CameraCloud.get().accounts.get(holder.ownerId);
            return CameraCloud.get().answerTo("isBindOtherOwner", owner == null ? "" : owner.name);
        });
    }

    @Implementation
    protected int refreshDeviceStatus() {
        return request(me -> {
            tellStatuses(me, true);
            return ok();
        });
    }

    /**
     * Tells the app each device's status, as the SDK does once it runs signed in (for a screen the
     * start runner starts alone).
     */
    public static void tellStatuses() {
        tellStatuses(CameraCloud.get().session, false);
    }

    /** Tells the app the status of each device the account sees, and with notices its 4G package notice. */
    private static void tellStatuses(Account me, boolean notices) {
        for (Group group : visibleGroups(me)) {
            for (String deviceId : group.deviceIds) {
                Device device = CameraCloud.get().devices.get(deviceId);
                if (device != null) reportStatus(group, device);
                if (device != null && notices) packageNotice(device);
            }
        }
    }

    @Implementation
    protected int startLanSearch() {
        for (Device device : state().lan) {
            CameraCloud.get().event(ILanSearchListener.class, "onLanSearchResult",
                    String.valueOf(device.props.get("license")), device.deviceId,
                    String.valueOf(device.props.get("ip")), OSTypeEnum.ANDROID);
        }
        return 0;
    }

    @Implementation
    protected String createQRCode(String ssid, String password, String groupId, String groupToken,
                                  boolean onlySetWiFi, boolean is4GCamera) {
        if (!is4GCamera && TextUtils.isEmpty(ssid)) return null;
        StringBuilder text = new StringBuilder();
        if (!is4GCamera) {
            text.append("s=").append(ssid).append(";p=").append(password == null ? "" : password);
        }
        if (!onlySetWiFi) {
            Account me = CameraCloud.get().session;
            if (me == null) return null;
            if (!TextUtils.isEmpty(groupId)) {
                Group group = CameraCloud.get().groups.get(groupId);
                if (group == null || !isMember(me, group)) return null;
                if (!TextUtils.isEmpty(groupToken) && !groupToken.equals(group.token)) return null;
            }
            text.append(text.length() > 0 ? ";" : "").append("u=").append(me.userId)
                    .append(";g=").append(groupId == null ? "" : groupId)
                    .append(";t=").append(groupToken == null ? "" : groupToken);
        }
        state().lastQrCode = text.toString();
        return state().lastQrCode;
    }

    // ------------------------------------------------------------ cloud files

    @Implementation
    protected int uploadFaceImageToCloud(String deviceId, String filePath) {
        return upload(deviceId, filePath, "face");
    }

    @Implementation
    protected int uploadPTZImageToCloud(String deviceId, String filePath) {
        return upload(deviceId, filePath, "ptz");
    }

    @Implementation
    protected int deleteCloudFile(String deviceId, String fileId) {
        return request(me -> {
            String[] file = fileId == null ? null : state().files.get(fileId);
            if (file == null || !file[0].equals(deviceId) || myDevice(me, deviceId) == null) {
                return fail(ErrorEnum.ERR);
            }
            state().files.remove(fileId);
            MediaState.get().cloudFiles.remove(fileId);
            return ok();
        });
    }

    private static int upload(String deviceId, String filePath, String kind) {
        return request(me -> {
            if (myDevice(me, deviceId) == null) return fail(ErrorEnum.ERR);
            File file = filePath == null ? null : new File(filePath);
            if (file == null || !file.isFile()) return fail(ErrorEnum.ERR);
            String fileId = MediaState.get().addCloudFile(deviceId);
            state().files.put(fileId, new String[]{deviceId, kind, file.getName()});
            return ok(fileId);
        });
    }

    // ------------------------------------------------------------ records (no cloud package; the card records each alarm event's clip)

    @Implementation
    protected int getCloudRecordCalendar(String deviceId, String date) {
        return deviceRequest(deviceId, false, () -> ok(new ArrayList<String>()));
    }

    @Implementation
    protected int getCloudRecordList(String deviceId, String date) {
        return deviceRequest(deviceId, false, () -> ok(new ArrayList<RecordBean>()));
    }

    /** Days from date on with a clip on the card (a card records on alarm events). */
    @Implementation
    protected int getLocalRecordCalendar(String deviceId, String date) {
        return deviceRequest(deviceId, true, () -> ok(hasCard(deviceId)
                ? MediaState.get().eventDays(deviceId, date, false) : new ArrayList<String>()));
    }

    /**
     * Up to count clips on the card of startTime's day that start after startTime (at it too, for
     * the day's 00:00:00), oldest first: each card event's clip, createTime plus its duration.
     */
    @Implementation
    protected int getLocalRecordList(String deviceId, String startTime, int count) {
        return deviceRequest(deviceId, true, () -> {
            List<RecordBean> page = new ArrayList<>();
            if (!hasCard(deviceId) || startTime == null) return ok(page);
            List<MediaState.Event> events = new ArrayList<>(MediaState.get().eventsOfDay(deviceId, startTime, false));
            Collections.reverse(events);
            for (MediaState.Event event : events) {
                int order = event.createTime.compareTo(startTime);
                if ((order > 0 || order == 0 && startTime.endsWith(" 00:00:00")) && page.size() < count) {
                    page.add(CameraCloud.fill(new RecordBean(), "startTime", event.createTime,
                            "endTime", ShadowNativeMedia.plusSeconds(event.createTime, event.duration)));
                }
            }
            return ok(page);
        });
    }

    private static boolean hasCard(String deviceId) {
        return DeviceRecords.boolSetting(CameraCloud.get().devices.get(deviceId), "hasTFCard");
    }

    // ------------------------------------------------------------ groups

    @Implementation
    protected int createNewGroup(String parentGroupId, String groupName, String groupProp) {
        return request(me -> {
            CameraCloud cloud = CameraCloud.get();
            if (!TextUtils.isEmpty(parentGroupId) && !isOwner(me, cloud.groups.get(parentGroupId))) {
                return fail(ErrorEnum.ERR);
            }
            Group group = new Group(cloud.newId("g"), groupName == null ? "" : groupName, me.userId);
            cloud.groups.put(group.groupId, group);
            state().groupProps.put(group.groupId, groupProp);
            if (!TextUtils.isEmpty(parentGroupId)) state().groupParents.put(group.groupId, parentGroupId);
            groupsChanged();
            return ok(group.groupId, group.token);
        });
    }

    @Implementation
    protected int setGroupInfo(String groupId, String groupName, String groupProp) {
        return request(me -> {
            Group group = group(groupId);
            if (!isOwner(me, group)) return fail(ErrorEnum.ERR);
            if (groupName != null) group.name = groupName;
            state().groupProps.put(groupId, groupProp);
            groupsChanged();
            return ok();
        });
    }

    @Implementation
    protected int exitGroup(String groupId) {
        return request(me -> {
            Group group = group(groupId);
            if (group == null) return fail(ErrorEnum.ERR);
            if (isOwner(me, group)) {
                // The owner leaving dissolves the group.
                dissolve(group);
                CameraCloud.get().groups.remove(groupId);
            } else if (group.userIds.remove(me.userId)) {
                roles(groupId).remove(me.userId);
            } else {
                return fail(ErrorEnum.ERR);
            }
            groupsChanged();
            return ok();
        });
    }

    @Implementation
    protected int addDeviceByDeviceId(String groupId, String deviceId) {
        return request(me -> {
            Group group = group(groupId);
            Device device = deviceId == null ? null : CameraCloud.get().devices.get(deviceId);
            if (!canManage(me, group) || device == null) return fail(ErrorEnum.ERR);
            if (device.groupId != null && CameraCloud.get().groups.containsKey(device.groupId)) {
                return fail(groupId.equals(device.groupId) ? ErrorEnum.ERR_EXIST : ErrorEnum.DEVICE_IS_IN_GROUP);
            }
            group.deviceIds.add(deviceId);
            device.groupId = groupId;
            state().joinTimes.put(deviceId, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            groupsChanged();
            reportStatus(group, device);
            return ok();
        });
    }

    @Implementation
    protected int removeDevice(String groupId, String deviceId) {
        return request(me -> {
            Group group = group(groupId);
            if (!canManage(me, group) || !group.deviceIds.remove(deviceId)) return fail(ErrorEnum.ERR);
            unbind(deviceId);
            groupsChanged();
            return ok();
        });
    }

    @Implementation
    protected int createRole(String groupId, String targetUserId, int right, String roleName) {
        return request(me -> {
            Group group = group(groupId);
            if (!isOwner(me, group) || !group.userIds.contains(targetUserId)
                    || right != GroupRightEnum.MEMBER.intValue() && right != GroupRightEnum.ADMIN.intValue()) {
                return fail(ErrorEnum.ERR);
            }
            roles(groupId).put(targetUserId, right);
            groupsChanged();
            return ok();
        });
    }

    @Implementation
    protected int deleteRole(String groupId, String targetUserId) {
        return request(me -> {
            Group group = group(groupId);
            if (!isOwner(me, group) || roles(groupId).remove(targetUserId) == null) return fail(ErrorEnum.ERR);
            groupsChanged();
            return ok();
        });
    }

    @Implementation
    protected int inviteUserByAccount(String groupId, String account, int accountType, String header) {
        return request(me -> invite(me, groupId, account == null ? null : CameraCloud.get().findAccount(account)));
    }

    @Implementation
    protected int inviteUserByUserId(String groupId, String userId, String header) {
        return request(me -> invite(me, groupId, userId == null ? null : CameraCloud.get().accounts.get(userId)));
    }

    @Implementation
    protected int removeUser(String groupId, String targetUserId) {
        return request(me -> {
            Group group = group(groupId);
            if (!canManage(me, group) || !group.userIds.remove(targetUserId)) return fail(ErrorEnum.ERR);
            roles(groupId).remove(targetUserId);
            groupsChanged();
            return ok();
        });
    }

    private static int invite(Account me, String groupId, Account target) {
        Group group = group(groupId);
        if (!canManage(me, group)) return fail(ErrorEnum.ERR);
        if (target == null) return fail(ErrorEnum.ACCOUNT_NOT_EXIST);
        if (target == me || target.userId.equals(group.ownerId)) return fail(ErrorEnum.CANT_SHARE_SELF);
        if (group.userIds.contains(target.userId)) return fail(ErrorEnum.ERR_EXIST);
        group.userIds.add(target.userId);
        groupsChanged();
        return ok();
    }

    // ------------------------------------------------------------ AI faces (no face package is paid)
    // A device's face data is what its props hold, as a test seeds them: FACE_GROUPS (AIGroupBean),
    // FACE_LABELS (FaceLabelBean) and FACE_SAMPLES (FaceSampleBean). Reading, renaming, merging
    // and deleting what is there works; adding faces (a group, a label, a sample, a deploy) needs
    // the face package, which is never paid.

    public static final String FACE_GROUPS = "aiGroups";
    public static final String FACE_LABELS = "faceLabels";
    public static final String FACE_SAMPLES = "faceSamples";

    @SuppressWarnings("unchecked")
    public static <T> List<T> faces(Device device, String key) {
        return (List<T>) device.props.computeIfAbsent(key, k -> new ArrayList<T>());
    }

    private static int faceRequest(String deviceId, Function<Device, Integer> body) {
        return request(me -> {
            Device device = myDevice(me, deviceId);
            return device == null ? fail(ErrorEnum.ERR) : body.apply(device);
        });
    }

    private static <T> ArrayList<T> copies(List<T> beans, Class<T> type) {
        ArrayList<T> list = new ArrayList<>();
        for (T bean : beans) {
            list.add(DeviceRecords.copy(bean, type));
        }
        return list;
    }

    private static FaceLabelBean label(Device device, String labelId) {
        for (FaceLabelBean label : ShadowNativeUser.<FaceLabelBean>faces(device, FACE_LABELS)) {
            if (label.getFaceLabelID().equals(labelId)) {
                return label;
            }
        }
        return null;
    }

    @Implementation
    protected int getAIGroupList(String deviceId) {
        return faceRequest(deviceId, d -> ok(copies(faces(d, FACE_GROUPS), AIGroupBean.class)));
    }

    @Implementation
    protected int createAIGroup(String deviceId, String groupName) {
        return deviceRequest(deviceId, false, () -> fail(ErrorEnum.ERR_SUPPORT));
    }

    @Implementation
    protected int deleteAIGroup(String deviceId, String groupId) {
        return deviceRequest(deviceId, false, () -> fail(ErrorEnum.ERR));
    }

    @Implementation
    protected int setAIGroupInfo(String deviceId, String groupId, String groupInfo) {
        return deviceRequest(deviceId, false, () -> fail(ErrorEnum.ERR));
    }

    @Implementation
    protected int createFaceLabel(String deviceId, String groupId, String labelName, int labelType,
                                  String faceImageId, String imageId) {
        return deviceRequest(deviceId, false, () -> fail(ErrorEnum.ERR_SUPPORT));
    }

    @Implementation
    protected int setFaceLabel(String deviceId, FaceLabelBean label) {
        return faceRequest(deviceId, d -> {
            FaceLabelBean stored = label == null ? null : label(d, label.getFaceLabelID());
            if (stored == null) return fail(ErrorEnum.ERR);
            stored.setFaceLabelName(label.getFaceLabelName());
            return ok();
        });
    }

    /** The labels of labelIds go into newLabelId: their samples move to it, and it names them. */
    @Implementation
    protected int mergeFaceLabel(String deviceId, List<String> labelIds, String newLabelId) {
        return faceRequest(deviceId, d -> {
            FaceLabelBean target = label(d, newLabelId);
            if (target == null || labelIds == null) return fail(ErrorEnum.ERR);
            for (String labelId : labelIds) {
                if (label(d, labelId) == null || labelId.equals(newLabelId)) return fail(ErrorEnum.ERR);
            }
            for (String labelId : labelIds) {
                faces(d, FACE_LABELS).remove(label(d, labelId));
                target.getSubLabelIDList().add(labelId);
                for (FaceSampleBean sample : ShadowNativeUser.<FaceSampleBean>faces(d, FACE_SAMPLES)) {
                    if (labelId.equals(sample.getFaceLabelID())) {
                        sample.setFaceLabelID(newLabelId);
                    }
                }
            }
            return ok();
        });
    }

    /** The labels go, and their samples with them. */
    @Implementation
    protected int deleteFaceLabels(String deviceId, List<FaceLabelBean> labelList) {
        return faceRequest(deviceId, d -> {
            for (FaceLabelBean gone : labelList) {
                faces(d, FACE_LABELS).remove(label(d, gone.getFaceLabelID()));
                ShadowNativeUser.<FaceSampleBean>faces(d, FACE_SAMPLES)
                        .removeIf(sample -> gone.getFaceLabelID().equals(sample.getFaceLabelID()));
            }
            return ok();
        });
    }

    /** Page 0 holds every label of the group; later pages are empty. */
    @Implementation
    protected int getFaceLabelList(String deviceId, int pageIndex, int labelType, String groupId) {
        return faceRequest(deviceId, d -> {
            ArrayList<FaceLabelBean> page = new ArrayList<>();
            for (FaceLabelBean label : ShadowNativeUser.<FaceLabelBean>faces(d, FACE_LABELS)) {
                if (pageIndex == 0 && label.getAIGroupId().equals(groupId)) {
                    page.add(DeviceRecords.copy(label, FaceLabelBean.class));
                }
            }
            return ok(page);
        });
    }

    @Implementation
    protected int getFaceLabelInfo(String deviceId, String faceId) {
        return deviceRequest(deviceId, false, () -> fail(ErrorEnum.ERR));
    }

    @Implementation
    protected int getFaceSampleListByLabel(String deviceId, String groupId, String labelId) {
        return faceRequest(deviceId, d -> {
            ArrayList<FaceSampleBean> samples = new ArrayList<>();
            for (FaceSampleBean sample : ShadowNativeUser.<FaceSampleBean>faces(d, FACE_SAMPLES)) {
                if (labelId != null && labelId.equals(sample.getFaceLabelID())) {
                    samples.add(DeviceRecords.copy(sample, FaceSampleBean.class));
                }
            }
            return ok(samples);
        });
    }

    @Implementation
    protected int addFaceSampleToLabel(String deviceId, String imageId, String faceId, String labelId) {
        return deviceRequest(deviceId, false, () -> fail(ErrorEnum.ERR_SUPPORT));
    }

    @Implementation
    protected int setFaceSamplesLabel(String deviceId, List<FaceSampleBean> sampleList, String labelId) {
        return deviceRequest(deviceId, false, () -> fail(ErrorEnum.ERR));
    }

    @Implementation
    protected int deleteFaceSamples(String deviceId, List<FaceSampleBean> sampleList) {
        return faceRequest(deviceId, d -> {
            for (FaceSampleBean gone : sampleList) {
                ShadowNativeUser.<FaceSampleBean>faces(d, FACE_SAMPLES)
                        .removeIf(sample -> sample.getFaceID().equals(gone.getFaceID()));
            }
            return ok();
        });
    }

    @Implementation
    protected int deployFaceSamples(String deviceId, List<FaceSampleBean> sampleList) {
        return deviceRequest(deviceId, false, () -> fail(ErrorEnum.ERR_SUPPORT));
    }

    @Implementation
    protected int downloadFaceImage(String deviceId, String imageId, String path) {
        return deviceRequest(deviceId, false, () -> fail(ErrorEnum.ERR));
    }

    @Implementation
    protected int delPeerAllAIData(String peerId) {
        return faceRequest(peerId, d -> {
            faces(d, FACE_GROUPS).clear();
            faces(d, FACE_LABELS).clear();
            faces(d, FACE_SAMPLES).clear();
            return ok();
        });
    }

    // ------------------------------------------------------------ charge packages (none paid, ever)

    @Implementation
    protected int getDeviceChargePackage(String deviceId, int mode, int language) {
        return deviceRequest(deviceId, false, () -> ok(new ArrayList<ChargePackageBean>(), 0));
    }

    /** Puts a data plan on a device's SIM: remain of total bytes left, ending days from now. */
    public static void dataPlan(String deviceId, long remain, long total, int days) {
        Map<String, Object> p = CameraCloud.get().devices.get(deviceId).props;
        p.put("dataExpire", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(Date.from(Instant.now().plus(days, ChronoUnit.DAYS)))); // the app's (real) clock
        p.put("dataRemain", remain);
        p.put("dataTotal", total);
    }

    @Implementation
    protected int get4GPackage(String deviceId) {
        // The SIM's data plan where one is on record (props "dataExpire", a date-time, and
        // "dataRemain"/"dataTotal" in bytes: the start runner's sim: option); none otherwise.
        return deviceRequest(deviceId, false, () -> {
            Map<String, Object> p = CameraCloud.get().devices.get(deviceId).props;
            if (!p.containsKey("dataExpire")) return fail(ErrorEnum.ERR);
            return ok(CameraCloud.fill(new I4GChargePackageBean(), "expireTime", p.get("dataExpire"),
                    "remain", p.get("dataRemain"), "total", p.get("dataTotal"), "platCard", true));
        });
    }

    /**
     * The notice a SIM's data plan on record calls for, told to the 4G package listeners, by the
     * limits of the app's own traffic tip: expired, used up, 100 KB or less left, 5 days or less left.
     */
    private static void packageNotice(Device device) {
        Map<String, Object> p = device.props;
        if (!p.containsKey("dataExpire")) return;
        LocalDateTime expire = LocalDateTime.parse(String.valueOf(p.get("dataExpire")).replace(' ', 'T'));
        long remain = ((Number) p.get("dataRemain")).longValue();
        I4GNoticeType type = expire.isBefore(LocalDateTime.now()) ? I4GNoticeType.EXPIRED
                : remain <= 0 ? I4GNoticeType.DEPLETED
                : remain / 1024 <= 100 ? I4GNoticeType.INSUFFICIENT
                : expire.isBefore(LocalDateTime.now().plusDays(5)) ? I4GNoticeType.EXPIRING : null;
        if (type != null) {
            CameraCloud.get().event(I4GPackageNoticeListener.class, "on4GPackageNotice", device.deviceId, "", type);
        }
    }

    @Implementation
    protected int getSMSPackage() {
        return request(me -> ok(0, 0));
    }

    @Implementation
    protected int getAllChargePackages() {
        return request(me -> ok(new ArrayList<ChargePackageBean>(), 0));
    }

    // ------------------------------------------------------------ password accounts

    /** The verification code the cloud last sent to account, as its owner reads it off the message. */
    public static String sentCode(String account, String areaCode) {
        return state().codes.get(codeKey(account, areaCode));
    }

    @Implementation
    protected int getUserIdByAccount(String account, String areaCode) {
        Account found = findAccount(account, areaCode);
        return found == null ? fail(ErrorEnum.ACCOUNT_NOT_EXIST) : ok(found.userId);
    }

    @Implementation
    protected int sendVerifyCode(String account, String areaCode, int codeType) {
        boolean register = codeType == VerifyCodeTypeEnum.REGIST.intValue();
        boolean exists = findAccount(account, areaCode) != null;
        if (register && exists) return fail(ErrorEnum.ACCOUNT_IS_EXIST);
        if (!register && !exists) return fail(ErrorEnum.ACCOUNT_NOT_EXIST);
        String code = String.format(java.util.Locale.US, "%06d", Integer.parseInt(CameraCloud.get().newId("")));
        state().codes.put(codeKey(account, areaCode), code);
        return ok();
    }

    @Implementation
    protected int registerAccount(String account, String areaCode, String password, String verifyCode) {
        if (findAccount(account, areaCode) != null) return fail(ErrorEnum.ACCOUNT_IS_EXIST);
        // An e-mail address registers without a code (the app sends none for it); a phone number needs one.
        boolean email = TextUtils.isEmpty(areaCode) && account.contains("@") && verifyCode == null;
        if (!email && !takeCode(account, areaCode, verifyCode)) return fail(ErrorEnum.VERIFICATION_CODE_NOT_EXIST);
        Account created = CameraCloud.get().addAccount(account, password);
        created.areaCode = areaCode == null ? "" : areaCode;
        return ok();
    }

    @Implementation
    protected int loginByAccount(String account, String areaCode, String password) {
        Account found = findAccount(account, areaCode);
        if (found == null) return fail(ErrorEnum.ACCOUNT_NOT_EXIST);
        if (!found.password.equals(password)) return fail(ErrorEnum.USER_ACCOUNT_PWD_ERR);
        signIn(found);
        return ok();
    }

    @Implementation
    protected int resetPassword(String account, String areaCode, String newPassword, String verifyCode) {
        Account found = findAccount(account, areaCode);
        if (found == null) return fail(ErrorEnum.ACCOUNT_NOT_EXIST);
        if (!takeCode(account, areaCode, verifyCode)) return fail(ErrorEnum.VERIFICATION_CODE_NOT_EXIST);
        found.password = newPassword;
        return ok();
    }

    private static String codeKey(String account, String areaCode) {
        return (areaCode == null ? "" : areaCode) + " " + account;
    }

    /** A code is good once: the one last sent to the account. */
    private static boolean takeCode(String account, String areaCode, String code) {
        String sent = state().codes.get(codeKey(account, areaCode));
        if (sent == null || !sent.equals(code)) return false;
        state().codes.remove(codeKey(account, areaCode));
        return true;
    }

    /** The account by name; a phone number must also carry its area code. */
    private static Account findAccount(String account, String areaCode) {
        Account found = account == null ? null : CameraCloud.get().findAccount(account);
        if (found == null || TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(found.areaCode)) return found;
        return areaCode.equals(found.areaCode) ? found : null;
    }

    // ------------------------------------------------------------ helpers

    private static int ok(Object... result) {
        return CameraCloud.get().answer(ErrorEnum.SUCCESS.intValue(), result);
    }

    private static int fail(ErrorEnum error) {
        return CameraCloud.get().answer(error.intValue());
    }

    /** The session, when the cloud still accepts it; null otherwise. */
    private static Account validSession() {
        CameraCloud cloud = CameraCloud.get();
        Account me = cloud.session;
        if (me == null || state().sessionExpired || cloud.accounts.get(me.userId) != me) {
            return null;
        }
        if (me.token == null) {
            me.token = cloud.newId("ut-");
        }
        return me;
    }

    /** The cloud refused the user token: the session is gone and the server status listeners hear it. */
    private static void dropSession() {
        CameraCloud cloud = CameraCloud.get();
        cloud.session = null;
        state().sessionExpired = false;
        cloud.event(IServerStatusListener.class, "onServerStatusChange", ServerStatusEnum.DISCONNECT,
                ErrorEnum.UTOKEN_NOT_EXIST.intValue());
    }

    /** Runs body for the signed-in account, or fails with UTOKEN_NOT_EXIST. */
    private static int request(Function<Account, Integer> body) {
        Account me = validSession();
        if (me == null) {
            if (CameraCloud.get().session != null) dropSession(); // only a token the phone holds is refused
            return fail(ErrorEnum.UTOKEN_NOT_EXIST);
        }
        return body.apply(me);
    }

    /** A request about one of the account's devices (online, when the device itself must answer). */
    private static int deviceRequest(String deviceId, boolean deviceAnswers, IntSupplier body) {
        return request(me -> {
            Device device = myDevice(me, deviceId);
            if (device == null || deviceAnswers && !device.online) return fail(ErrorEnum.ERR);
            return body.getAsInt();
        });
    }

    private static Group group(String groupId) {
        return groupId == null ? null : CameraCloud.get().groups.get(groupId);
    }

    private static boolean isOwner(Account me, Group group) {
        return group != null && group.ownerId.equals(me.userId);
    }

    private static boolean isMember(Account me, Group group) {
        return isOwner(me, group) || group != null && group.userIds.contains(me.userId);
    }

    /** The owner, or a member given the admin right. */
    private static boolean canManage(Account me, Group group) {
        return isOwner(me, group) || group != null
                && Integer.valueOf(GroupRightEnum.ADMIN.intValue()).equals(roles(group.groupId).get(me.userId));
    }

    private static Map<String, Integer> roles(String groupId) {
        return state().roles.computeIfAbsent(groupId, key -> new HashMap<>());
    }

    private static List<Group> visibleGroups(Account me) {
        List<Group> list = new ArrayList<>();
        for (Group group : CameraCloud.get().groups.values()) {
            if (isMember(me, group)) list.add(group);
        }
        return list;
    }

    private static Device myDevice(Account me, String deviceId) {
        Device device = deviceId == null ? null : CameraCloud.get().devices.get(deviceId);
        return device != null && isMember(me, CameraCloud.get().groupOfDevice(deviceId)) ? device : null;
    }

    private static Device deviceByLicense(String license) {
        if (TextUtils.isEmpty(license)) return null;
        for (Device device : CameraCloud.get().devices.values()) {
            if (license.equals(device.props.get("license"))) return device;
        }
        return null;
    }

    private static void dissolve(Group group) {
        for (String deviceId : group.deviceIds) {
            unbind(deviceId);
        }
        group.deviceIds.clear();
        group.userIds.clear();
        state().roles.remove(group.groupId);
        state().groupProps.remove(group.groupId);
        state().groupParents.remove(group.groupId);
    }

    private static void unbind(String deviceId) {
        Device device = CameraCloud.get().devices.get(deviceId);
        if (device != null) device.groupId = null;
        state().joinTimes.remove(deviceId);
    }

    private static void groupsChanged() {
        CameraCloud.get().event(IGroupStatusListener.class, "onGroupStatusChange");
    }

    private static DeviceStatusEnum status(Device device) {
        return DeviceRecords.status(device);
    }

    private static void reportStatus(Group group, Device device) {
        CameraCloud.get().event(IDeviceStatusListener.class, "onDeviceStatusChange", group.groupId,
                device.deviceId, status(device));
    }

    private static UserVCardBean card(Account account) {
        if (account == null) {
            return CameraCloud.fill(new UserVCardBean(), "nickName", "", "mobile", "", "email", "", "photoProfile", "");
        }
        boolean email = account.name.contains("@");
        return CameraCloud.fill(new UserVCardBean(), "nickName", account.nickName == null ? "" : account.nickName,
                "mobile", state().mobiles.getOrDefault(account.userId, email ? "" : account.name), "email", email ? account.name : "",
                "photoProfile", state().photos.getOrDefault(account.userId, ""));
    }
}
