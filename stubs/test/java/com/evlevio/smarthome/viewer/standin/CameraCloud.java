package com.evlevio.smarthome.viewer.standin;

import android.os.Handler;
import android.os.Looper;

import com.evlevio.smarthome.viewer.business.impl.NativeInternal;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Stand-in for the camera cloud and the devices behind the SDK's native library (libbusiness),
 * which is not rebuilt here. It keeps accounts, groups and devices in memory; the Robolectric
 * shadows of the SDK's native classes (this package) read and change it, and answer through the
 * Java entry points the native library calls: NativeInternal.onTaskResult and onEvent.
 * A fresh cloud is empty: tests and the start runner create what they need, through the app's own
 * paths or the seeding methods here. {@link #reset()} starts a new one.
 */
public final class CameraCloud {

    private static CameraCloud instance = new CameraCloud();

    public static CameraCloud get() {
        return instance;
    }

    public static void reset() {
        instance = new CameraCloud();
    }

    /** An account of the cloud. */
    public static final class Account {
        public final String userId;
        public String name;
        public String areaCode = "";
        public String password;
        public String nickName = "";
        public String token;
        public String pushToken = "";

        Account(String userId, String name, String password) {
            this.userId = userId;
            this.name = name;
            this.password = password;
        }
    }

    /** A group: the devices an owner has, and the users they are shared with. */
    public static final class Group {
        public final String groupId;
        public String name;
        public final String ownerId;
        public final String token;
        public final List<String> deviceIds = new ArrayList<>();
        public final List<String> userIds = new ArrayList<>();

        Group(String groupId, String name, String ownerId) {
            this.groupId = groupId;
            this.name = name;
            this.ownerId = ownerId;
            this.token = "gt-" + groupId;
        }
    }

    /** A device: what it is, where it belongs, and each setting and state by name. */
    public static final class Device {
        public final String deviceId;
        public String name;
        public String groupId;
        public boolean online = true;
        /** Each setting and state of the device by name, as its shadows store and read them. */
        public final Map<String, Object> props = new HashMap<>();

        Device(String deviceId, String name) {
            this.deviceId = deviceId;
            this.name = name;
        }
    }

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Group> groups = new LinkedHashMap<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    /** The logged-in account, or null. */
    public Account session;
    /** State kept by one shadow's domain, made on first use and dropped with the cloud. */
    private final Map<Class<?>, Object> domains = new HashMap<>();
    private int nextTaskId = 1;
    private int nextId = 1000;

    @SuppressWarnings("unchecked")
    public <T> T domain(Class<T> type, Supplier<T> create) {
        return (T) domains.computeIfAbsent(type, key -> create.get());
    }

    public String newId(String prefix) {
        return prefix + (nextId++);
    }

    // ---------------------------------------------------------------- seeding

    public Account addAccount(String name, String password) {
        Account account = new Account(newId("u"), name, password);
        accounts.put(account.userId, account);
        groupOf(account);
        return account;
    }

    public Account findAccount(String name) {
        for (Account account : accounts.values()) {
            if (account.name.equals(name)) return account;
        }
        return null;
    }

    /** The account's own group, made when first asked for. */
    public Group groupOf(Account owner) {
        for (Group group : groups.values()) {
            if (group.ownerId.equals(owner.userId)) return group;
        }
        Group group = new Group(newId("g"), "", owner.userId);
        groups.put(group.groupId, group);
        return group;
    }

    public Device addDevice(Account owner, String deviceId, String name) {
        Device device = new Device(deviceId, name);
        devices.put(deviceId, device);
        Group group = groupOf(owner);
        group.deviceIds.add(deviceId);
        device.groupId = group.groupId;
        return device;
    }

    public Group groupOfDevice(String deviceId) {
        Device device = devices.get(deviceId);
        return device == null || device.groupId == null ? null : groups.get(device.groupId);
    }

    // ---------------------------------------------------------------- answers

    /**
     * Starts a request that the cloud answers with code and result, and returns its task id. The
     * answer comes on the main thread after the caller has registered the task (the SDK registers
     * some tasks one main-thread step after the native call returned).
     */
    public int answer(int code, Object... result) {
        final int taskId = nextTaskId++;
        later(() -> NativeInternal.getInstance().onTaskResult(taskId, code, result));
        return taskId;
    }

    /** Starts a request that the cloud answers through the callback's method of that name. */
    public int answerTo(String method, Object... result) {
        final int taskId = nextTaskId++;
        later(() -> NativeInternal.getInstance().onTaskSuccess(taskId, method, result));
        return taskId;
    }

    /** Starts a request that no device answers (the SDK's task timeout ends it); returns its id. */
    public int unanswered() {
        return nextTaskId++;
    }

    /** Tells the listeners of the given type, as the native library does for pushed events. */
    public void event(Class<?> listenerType, String method, Object... args) {
        later(() -> NativeInternal.getInstance().onEvent(listenerType, method, args));
    }

    private static void later(Runnable action) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> main.post(action));
    }

    // ---------------------------------------------------------------- beans

    /** Fills a bean's field by name, as the native library does through JNI. */
    public static <T> T fill(T bean, Object... namesAndValues) {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            String name = (String) namesAndValues[i];
            try {
                Field field = findField(bean.getClass(), name);
                field.setAccessible(true);
                field.set(bean, namesAndValues[i + 1]);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(bean.getClass().getSimpleName() + "." + name, e);
            }
        }
        return bean;
    }

    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
