package com.evlevio.smarthome.viewer.api.impl.activator;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.GroupBean;
import com.evlevio.smarthome.viewer.bean.config.GroupDeviceBean;
import com.evlevio.smarthome.viewer.business.impl.NativeDevice;
import com.evlevio.smarthome.viewer.callback.ICreateGroupCallback;
import com.evlevio.smarthome.viewer.callback.IGetDidByLicenseCallback;
import com.evlevio.smarthome.viewer.callback.IGetUserIdCallback;
import com.evlevio.smarthome.viewer.callback.IGroupStatusListener;
import com.evlevio.smarthome.viewer.callback.ILanSearchListener;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.OSTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What the QR and AP direct activators share: the step timeout, the repeated LAN search, and
 * binding a found device to a group. A device counts as bound once it shows up in a group that did
 * not hold it when the activation began; it was already ours when a group held it then.
 * All state lives on the main thread: SDK callbacks are moved there, and listener calls are made
 * only while a session is active, so nothing reaches the listener after finish().
 */
abstract class BaseActivator {

    /**
     * Used when the builder gives no timeout (0 or less).
     */
    static final long DEFAULT_TIMEOUT_MS = 120 * 1000L;
    /**
     * One LAN search is a single broadcast round, so it is repeated while a device is awaited.
     */
    private static final long LAN_SEARCH_PERIOD_MS = 5 * 1000L;
    /**
     * Pause before the binding is asked again while the device is not registered yet.
     */
    private static final long BIND_RETRY_MS = 3 * 1000L;

    final String tag;
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * True from begin() until finish().
     */
    boolean active;

    /**
     * Every device id in the account's groups when the session began.
     */
    final Set<String> knownDevices = new HashSet<>();

    private boolean searching;
    private boolean watchingGroups;
    private boolean binding;
    private String bindingDeviceId;
    private String bindingLicense;
    private boolean creatingGroup;
    /**
     * A group made here because the account had none; used until the group list shows it.
     */
    private String createdGroupId;
    private final List<ITask> pendingTasks = new ArrayList<>();
    /**
     * Changes at every begin() and finish(), so late answers of an ended session are dropped.
     */
    private int session;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!active) {
                return;
            }
            ZJLog.e(tag, "activation timed out");
            finish();
            dispatchError(ErrorEnum.TIME_OUT.intValue());
        }
    };

    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (!searching) {
                return;
            }
            ZJViewerSdk.getInstance().getUserInstance().startLanSearch();
            mainHandler.postDelayed(this, LAN_SEARCH_PERIOD_MS);
        }
    };

    private final Runnable bindRunnable = new Runnable() {
        @Override
        public void run() {
            bindStep();
        }
    };

    private final ILanSearchListener lanSearchListener = new ILanSearchListener() {
        @Override
        public void onLanSearchResult(final String licence, final String deviceId, final String ip, OSTypeEnum os) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (active && searching && !TextUtils.isEmpty(deviceId)) {
                        onDeviceFound(licence, deviceId, ip);
                    }
                }
            });
        }
    };

    private final IGroupStatusListener groupStatusListener = new IGroupStatusListener() {
        @Override
        public void onGroupStatusChange() {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    checkGroupsForNewDevice();
                }
            });
        }
    };

    BaseActivator(String tag) {
        this.tag = tag;
    }

    /**
     * A device answered the LAN search (only while searching).
     */
    abstract void onDeviceFound(String license, String deviceId, String ip);

    /**
     * The group id the builder asks for, possibly null or empty.
     */
    abstract String requestedGroupId();

    abstract void dispatchError(int errorCode);

    abstract void dispatchConnectWiFi(String deviceId, String license);

    abstract void dispatchActiveSuccess(String deviceId);

    abstract void dispatchAddedByOther(String deviceId, String ownerId);

    abstract void dispatchAddedBySelf(String deviceId, String ownerId);

    /**
     * Runs r at once on the main thread, otherwise posts it there.
     */
    void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /**
     * Starts a session and remembers which devices the account already has.
     */
    void begin() {
        if (active) {
            return;
        }
        active = true;
        session++;
        createdGroupId = null;
        knownDevices.clear();
        for (GroupBean group : groups()) {
            for (GroupDeviceBean device : devicesOf(group)) {
                if (device.getDeviceId() != null) {
                    knownDevices.add(device.getDeviceId());
                }
            }
        }
    }

    /**
     * Ends the session: timers, searches, listeners and outstanding requests are dropped. Posted
     * public calls stay queued, so a stop followed by a new start still runs the start.
     */
    void finish() {
        active = false;
        session++;
        binding = false;
        creatingGroup = false;
        bindingDeviceId = null;
        bindingLicense = null;
        mainHandler.removeCallbacks(timeoutRunnable);
        mainHandler.removeCallbacks(bindRunnable);
        stopLanSearch();
        if (watchingGroups) {
            watchingGroups = false;
            ZJViewerSdk.getInstance().unregisterGroupStatusListener(groupStatusListener);
        }
        if (!pendingTasks.isEmpty()) {
            List<ITask> tasks = new ArrayList<>(pendingTasks);
            pendingTasks.clear();
            for (ITask task : tasks) {
                task.cancelRequest();
            }
        }
    }

    /**
     * (Re)starts the step timeout; 0 or less means DEFAULT_TIMEOUT_MS.
     */
    void armTimeout(long timeOutMs) {
        mainHandler.removeCallbacks(timeoutRunnable);
        mainHandler.postDelayed(timeoutRunnable, timeOutMs > 0 ? timeOutMs : DEFAULT_TIMEOUT_MS);
    }

    void cancelTimeout() {
        mainHandler.removeCallbacks(timeoutRunnable);
    }

    /**
     * One outstanding request, tracked from when its task is known until its callback has run, so
     * that finish() cancels only requests still waiting (a callback may even run before the task
     * is returned, when the request could not be sent).
     */
    final class Request {
        private ITask task;
        private boolean done;

        void started(ITask task) {
            if (!done && task != null) {
                this.task = task;
                pendingTasks.add(task);
            }
        }

        void ended() {
            done = true;
            if (task != null) {
                pendingTasks.remove(task);
                task = null;
            }
        }
    }

    void startLanSearch() {
        if (searching) {
            return;
        }
        searching = true;
        ZJViewerSdk.getInstance().registerLanSearchListener(lanSearchListener);
        mainHandler.post(searchRunnable);
    }

    void stopLanSearch() {
        if (!searching) {
            return;
        }
        searching = false;
        mainHandler.removeCallbacks(searchRunnable);
        ZJViewerSdk.getInstance().unregisterLanSearchListener(lanSearchListener);
    }

    /**
     * From now on a change of the account's groups is checked for a newly added device.
     */
    void watchGroups() {
        if (watchingGroups) {
            return;
        }
        watchingGroups = true;
        ZJViewerSdk.getInstance().registerGroupStatusListener(groupStatusListener);
    }

    /**
     * Binds deviceId, known to the server by license, to the requested group: the server is asked
     * who owns the license, a free device is added to the group, and until the device has
     * registered this is retried every BIND_RETRY_MS. A device that appears in a group through a
     * group change also ends it (see checkGroupsForNewDevice).
     */
    void startBinding(String deviceId, String license) {
        if (!active) {
            return;
        }
        bindingDeviceId = deviceId;
        bindingLicense = license;
        binding = true;
        watchGroups();
        bindStep();
    }

    private void retryBinding() {
        if (active && binding) {
            mainHandler.removeCallbacks(bindRunnable);
            mainHandler.postDelayed(bindRunnable, BIND_RETRY_MS);
        }
    }

    private void bindStep() {
        if (!active || !binding) {
            return;
        }
        final String deviceId = bindingDeviceId;
        GroupBean holder = groupOf(deviceId);
        if (holder != null) {
            finish();
            if (knownDevices.contains(deviceId)) {
                dispatchAddedBySelf(deviceId, holder.getOwnerId());
            } else {
                dispatchActiveSuccess(deviceId);
            }
            return;
        }
        if (TextUtils.isEmpty(bindingLicense)) {
            // Without a license the owner cannot be asked; adding tells whether it is free.
            addToGroup(deviceId);
            return;
        }
        final Request request = new Request();
        request.started(ZJViewerSdk.getInstance().getUserInstance().getDeviceIdByLicense(bindingLicense, new IGetDidByLicenseCallback() {
            @Override
            public void onSuccess(final String did) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        request.ended();
                        if (active && binding) {
                            // The server's id wins; an empty one keeps the id the LAN reported.
                            addToGroup(TextUtils.isEmpty(did) ? deviceId : did);
                        }
                    }
                });
            }

            @Override
            public void isBindOtherOwner(final String ownerAccount) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        request.ended();
                        if (active && binding) {
                            finish();
                            dispatchAddedByOwnerAccount(deviceId, ownerAccount);
                        }
                    }
                });
            }

            @Override
            public void isBinding() {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        request.ended();
                        retryBinding();
                    }
                });
            }

            @Override
            public void onError(int code) {
                ZJLog.d(tag, "license lookup failed, code = " + code);
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        request.ended();
                        retryBinding();
                    }
                });
            }
        }));
    }

    /**
     * Tells the listener the owner's user id, as its screens look the owner's card up by id; the
     * account itself when the cloud does not find it.
     */
    private void dispatchAddedByOwnerAccount(final String deviceId, final String ownerAccount) {
        final int mySession = session;
        ZJViewerSdk.getInstance().getUserInstance().getUserIdByAccount(ownerAccount, "", new IGetUserIdCallback() {
            @Override
            public void onSuccess(final String userId) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (session == mySession) {
                            dispatchAddedByOther(deviceId, userId);
                        }
                    }
                });
            }

            @Override
            public void onError(int code) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (session == mySession) {
                            dispatchAddedByOther(deviceId, ownerAccount);
                        }
                    }
                });
            }
        });
    }

    private void addToGroup(final String deviceId) {
        String groupId = targetGroupId();
        if (TextUtils.isEmpty(groupId)) {
            createGroupThenAdd(deviceId);
            return;
        }
        final Request request = new Request();
        request.started(ZJViewerSdk.getInstance().newGroupInstance(groupId).addDevice(deviceId, new IResultCallback() {
            @Override
            public void onSuccess() {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        request.ended();
                        if (active && binding) {
                            finish();
                            dispatchActiveSuccess(deviceId);
                        }
                    }
                });
            }

            @Override
            public void onError(final int code) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        request.ended();
                        if (!active || !binding) {
                            return;
                        }
                        if (code == ErrorEnum.DEVICE_IS_IN_GROUP.intValue() || code == ErrorEnum.ERR_EXIST.intValue()) {
                            // The license was free for this account, so the group it is in is ours.
                            finish();
                            dispatchAddedBySelf(deviceId, currentUserId());
                        } else {
                            retryBinding();
                        }
                    }
                });
            }
        }));
    }

    private void createGroupThenAdd(final String deviceId) {
        if (creatingGroup) {
            return;
        }
        creatingGroup = true;
        final Request request = new Request();
        request.started(ZJViewerSdk.getInstance().getGroupManagerInstance().createGroup("", null, new ICreateGroupCallback() {
            @Override
            public void onSuccess(final String groupId, String groupToken) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        request.ended();
                        creatingGroup = false;
                        createdGroupId = groupId;
                        if (active && binding) {
                            addToGroup(deviceId);
                        }
                    }
                });
            }

            @Override
            public void onError(int code) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        request.ended();
                        creatingGroup = false;
                        retryBinding();
                    }
                });
            }
        }));
    }

    private void checkGroupsForNewDevice() {
        if (!active || !watchingGroups) {
            return;
        }
        for (GroupBean group : groups()) {
            for (GroupDeviceBean device : devicesOf(group)) {
                String id = device.getDeviceId();
                if (id == null || knownDevices.contains(id)) {
                    continue;
                }
                if (bindingDeviceId != null && !bindingDeviceId.equals(id)) {
                    continue;
                }
                finish();
                dispatchActiveSuccess(id);
                return;
            }
        }
    }

    /**
     * The requested group, else a group created here, else the first group the current user owns,
     * else the first group; null when the account has none.
     */
    String targetGroupId() {
        String requested = requestedGroupId();
        if (!TextUtils.isEmpty(requested)) {
            return requested;
        }
        if (!TextUtils.isEmpty(createdGroupId)) {
            return createdGroupId;
        }
        GroupBean group = defaultGroup();
        return group == null ? null : group.getGroupId();
    }

    GroupBean defaultGroup() {
        List<GroupBean> groups = groups();
        if (groups.isEmpty()) {
            return null;
        }
        String userId = currentUserId();
        for (GroupBean group : groups) {
            if (userId != null && userId.equals(group.getOwnerId())) {
                return group;
            }
        }
        return groups.get(0);
    }

    GroupBean findGroup(String groupId) {
        for (GroupBean group : groups()) {
            if (groupId != null && groupId.equals(group.getGroupId())) {
                return group;
            }
        }
        return null;
    }

    private GroupBean groupOf(String deviceId) {
        for (GroupBean group : groups()) {
            for (GroupDeviceBean device : devicesOf(group)) {
                if (deviceId != null && deviceId.equals(device.getDeviceId())) {
                    return group;
                }
            }
        }
        return null;
    }

    private static List<GroupBean> groups() {
        List<GroupBean> groups = NativeDevice.getInstance().getGroupList();
        return groups == null ? Collections.<GroupBean>emptyList() : groups;
    }

    private static List<GroupDeviceBean> devicesOf(GroupBean group) {
        List<GroupDeviceBean> devices = group == null ? null : group.getDeviceList();
        return devices == null ? Collections.<GroupDeviceBean>emptyList() : devices;
    }

    private static String currentUserId() {
        return ZJViewerSdk.getInstance().getUserInstance().getUserId();
    }
}
