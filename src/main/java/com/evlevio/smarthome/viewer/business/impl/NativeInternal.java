package com.evlevio.smarthome.viewer.business.impl;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.impl.BaseTask;
import com.evlevio.smarthome.viewer.callback.I4GPackageNoticeListener;
import com.evlevio.smarthome.viewer.callback.IAdNoticeListener;
import com.evlevio.smarthome.viewer.callback.IBaseCallback;
import com.evlevio.smarthome.viewer.callback.IDeviceCfgUpdateListener;
import com.evlevio.smarthome.viewer.callback.IDeviceP2PStatusListener;
import com.evlevio.smarthome.viewer.callback.IDeviceStatusListener;
import com.evlevio.smarthome.viewer.callback.IEventNoticeListener;
import com.evlevio.smarthome.viewer.callback.IEventNoticeListener1;
import com.evlevio.smarthome.viewer.callback.IGroupStatusListener;
import com.evlevio.smarthome.viewer.callback.ILanSearchListener;
import com.evlevio.smarthome.viewer.callback.ILocalEventNoticeListener;
import com.evlevio.smarthome.viewer.callback.IMediaStreamStateCallback;
import com.evlevio.smarthome.viewer.callback.INatTypeListener;
import com.evlevio.smarthome.viewer.callback.IOwnerCfgUpdateListener;
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener;
import com.evlevio.smarthome.viewer.callback.IRecvCustomCmdListener;
import com.evlevio.smarthome.viewer.callback.IServerStatusListener;
import com.evlevio.smarthome.viewer.callback.ISystemNoticeListener;
import com.evlevio.smarthome.viewer.callback.IUpgradeProgressListener;
import com.evlevio.smarthome.viewer.callback.IUserCfgUpdateListener;
import com.evlevio.smarthome.viewer.callback.IWeChatStatusChangeListener;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.old.callback.IUpdateListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Java-side hub between the native library and the SDK: it keeps the pending tasks by task id and
 * the registered listeners by listener type, and native code calls back into it through
 * {@link #onTaskResult} and {@link #onEvent}. Every callback and listener runs on the main thread.
 * <p>
 * A task is removed by its first result, by {@link #removeTask} or when its timeout
 * ({@code BaseTask.timeout} seconds, read again when it runs out so a later setTimeout still
 * counts) passes without a result; the timeout reports {@code ErrorEnum.TIME_OUT}. Stream tasks
 * (callback an {@link IMediaStreamStateCallback}) are the exception: they receive every state
 * change of their stream, so they stay registered until removeTask and have no timeout.
 */
public final class NativeInternal {

    private static final String TAG = "NativeInternal";

    /**
     * True while a stream opened under a {@code BaseTask.TYPE_STREAM} task is open: set when such
     * a task is added, cleared by BaseTask.cancelRequest.
     */
    public static volatile boolean isStreamOpen;

    private final Map<Integer, PendingTask> tasks = new ConcurrentHashMap<>();

    private final Map<Class<?>, Set<Object>> listeners = new ConcurrentHashMap<>();

    /**
     * Last status (DeviceStatusEnum int) of every device that reported one, by device id.
     */
    private final Map<String, Integer> deviceStatusMap = new ConcurrentHashMap<>();

    private Handler handler;

    private NativeInternal() {
    }

    /**
     * Holder idiom: the instance is created on the first call.
     */
    public static synchronized NativeInternal getInstance() {
        return NativeInternalHolder.INSTANCE;
    }

    private final static class NativeInternalHolder {
        private static final NativeInternal INSTANCE = new NativeInternal();
    }

    /**
     * Receives the face bitmaps loaded for one timeline item (ui.timeline.BitmapListCallback).
     */
    public interface BitmapListListener {
        void onBitmapsLoaded(List<Bitmap> bitmaps);

        void onLoadFailed();
    }

    public native int init();

    private native int nativeDestroy();

    /**
     * Drops every pending task (without calling it back), every listener and the device status
     * map, then tears down the native side. A later init starts from nothing.
     */
    public int destroy() {
        for (PendingTask pending : tasks.values()) {
            pending.cancelTimeout();
        }
        tasks.clear();
        listeners.clear();
        deviceStatusMap.clear();
        isStreamOpen = false;
        return nativeDestroy();
    }

    /////////////////////// 任务 ///////////////////////

    /**
     * Registers task under taskId, replacing any task registered under the same id.
     */
    public void addTask(int taskId, BaseTask task) {
        if (task == null) {
            return;
        }
        PendingTask pending = new PendingTask(taskId, task);
        PendingTask old = tasks.put(taskId, pending);
        if (old != null) {
            old.cancelTimeout();
        }
        if (task.getTaskType() == BaseTask.TYPE_STREAM) {
            isStreamOpen = true;
        }
        if (!pending.isStream() && task.timeout > 0) {
            pending.handler.postDelayed(pending, task.timeout * 1000L);
        }
    }

    /**
     * Unregisters the task under taskId; a result that comes later is dropped.
     */
    public void removeTask(int taskId) {
        PendingTask pending = tasks.remove(taskId);
        if (pending != null) {
            pending.cancelTimeout();
        }
    }

    /**
     * Native entry point: the result of the task registered under taskId. On the main thread, a
     * failure ({@code errorCode != ErrorEnum.SUCCESS}) goes to the callback's {@code onError(int)}
     * (or, when result is not empty, to an {@code onError} taking result, as
     * IMediaStreamStateCallback.onError(streamId, state, errorCode)); a success goes to the
     * callback's public method other than onError whose parameters take result, preferring one
     * named onSuccess. Arguments must already have the Java types the callback declares. A result
     * for an id with no task is dropped.
     */
    public void onTaskResult(final int taskId, final int errorCode, Object... result) {
        final Object[] args = result == null ? new Object[0] : result;
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                deliverResult(taskId, errorCode, null, args);
            }
        });
    }

    /**
     * Native entry point: a successful result for the callback's method of that name, where two
     * success methods take the same arguments (IGetDidByLicenseCallback.isBindOtherOwner).
     */
    public void onTaskSuccess(final int taskId, final String method, Object... result) {
        final Object[] args = result == null ? new Object[0] : result;
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                deliverResult(taskId, ErrorEnum.SUCCESS.intValue(), method, args);
            }
        });
    }

    private void deliverResult(int taskId, int errorCode, String method, Object[] args) {
        PendingTask pending = tasks.get(taskId);
        if (pending == null) {
            ZJLog.i(TAG, "result for unknown task:" + taskId + ",errorCode:" + errorCode);
            return;
        }
        if (!pending.isStream()) {
            tasks.remove(taskId, pending);
            pending.cancelTimeout();
        }
        IBaseCallback callback = pending.task.getCallback();
        if (callback == null) {
            return;
        }
        if (errorCode != ErrorEnum.SUCCESS.intValue()) {
            Method onError = args.length == 0 ? null : findMethod(callback, "onError", args);
            if (onError != null) {
                invoke(onError, callback, args);
            } else {
                callback.onError(errorCode);
            }
            return;
        }
        Method success = findMethod(callback, method, args);
        if (success == null) {
            ZJLog.e(TAG, "no success method of " + callback.getClass().getName() + " takes " + args.length
                    + " arguments, task:" + taskId);
            callback.onError(ErrorEnum.ERR.intValue());
            return;
        }
        invoke(success, callback, args);
    }

    /**
     * Waits for the result of one task; run on the main thread when its timeout may have passed.
     */
    private final class PendingTask implements Runnable {
        final int taskId;
        final BaseTask task;
        final long registeredAt = SystemClock.uptimeMillis();
        final Handler handler = mainHandler();

        PendingTask(int taskId, BaseTask task) {
            this.taskId = taskId;
            this.task = task;
        }

        boolean isStream() {
            return task.getCallback() instanceof IMediaStreamStateCallback;
        }

        void cancelTimeout() {
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            if (tasks.get(taskId) != this || task.timeout <= 0) {
                return;
            }
            long remaining = registeredAt + task.timeout * 1000L - SystemClock.uptimeMillis();
            if (remaining > 0) {
                handler.postDelayed(this, remaining);
                return;
            }
            if (!tasks.remove(taskId, this)) {
                return;
            }
            ZJLog.e(TAG, "task timeout:" + taskId + " after " + task.timeout + "s");
            IBaseCallback callback = task.getCallback();
            if (callback != null) {
                callback.onError(ErrorEnum.TIME_OUT.intValue());
            }
        }
    }

    /////////////////////// 监听 ///////////////////////

    /**
     * Native entry point: calls method (by name and argument count) on every listener registered
     * for listenerType, on the main thread, e.g.
     * {@code onEvent(IDeviceStatusListener.class, "onDeviceStatusChange", groupId, deviceId, status)}.
     * A device status event also updates {@link #getDeviceStatusMap()} at once.
     */
    public void onEvent(final Class<?> listenerType, final String method, Object... args) {
        final Object[] eventArgs = args == null ? new Object[0] : args;
        if (listenerType == IDeviceStatusListener.class && eventArgs.length == 3
                && eventArgs[1] instanceof String && eventArgs[2] instanceof DeviceStatusEnum) {
            deviceStatusMap.put((String) eventArgs[1], ((DeviceStatusEnum) eventArgs[2]).intValue());
        }
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                Set<Object> registered = listeners.get(listenerType);
                if (registered == null || registered.isEmpty()) {
                    return;
                }
                Method target = findMethod(listenerType, method, eventArgs);
                if (target == null) {
                    ZJLog.e(TAG, "no method " + method + " of " + listenerType.getName() + " takes "
                            + eventArgs.length + " arguments");
                    return;
                }
                for (Object listener : registered) {
                    invoke(target, listener, eventArgs);
                }
            }
        });
    }

    /**
     * Device id to its last DeviceStatusEnum int; devices that never reported are absent.
     */
    public Map<String, Integer> getDeviceStatusMap() {
        return Collections.unmodifiableMap(deviceStatusMap);
    }

    private void add(Class<?> type, Object listener) {
        if (listener == null) {
            return;
        }
        Set<Object> set = listeners.get(type);
        if (set == null) {
            listeners.putIfAbsent(type, new CopyOnWriteArraySet<>());
            set = listeners.get(type);
        }
        set.add(listener);
    }

    private void remove(Class<?> type, Object listener) {
        Set<Object> set = listeners.get(type);
        if (set != null && listener != null) {
            set.remove(listener);
        }
    }

    /**
     * Same registry as registerListener(IDeviceStatusListener); used by the stream players.
     */
    public void addDeviceStatusListener(IDeviceStatusListener l) {
        add(IDeviceStatusListener.class, l);
    }

    public void removeDeviceStatusListener(IDeviceStatusListener l) {
        remove(IDeviceStatusListener.class, l);
    }

    public void addUpdateListener(IUpdateListener l) {
        add(IUpdateListener.class, l);
    }

    public void removeUpdateListener(IUpdateListener l) {
        remove(IUpdateListener.class, l);
    }

    public void registerListener(IGroupStatusListener l) {
        add(IGroupStatusListener.class, l);
    }

    public void registerListener(IDeviceStatusListener l) {
        add(IDeviceStatusListener.class, l);
    }

    public void registerListener(IServerStatusListener l) {
        add(IServerStatusListener.class, l);
    }

    public void registerListener(IDeviceCfgUpdateListener l) {
        add(IDeviceCfgUpdateListener.class, l);
    }

    public void registerListener(IOwnerCfgUpdateListener l) {
        add(IOwnerCfgUpdateListener.class, l);
    }

    public void registerListener(IUserCfgUpdateListener l) {
        add(IUserCfgUpdateListener.class, l);
    }

    public void registerListener(ILanSearchListener l) {
        add(ILanSearchListener.class, l);
    }

    public void registerListener(IEventNoticeListener1 l) {
        add(IEventNoticeListener1.class, l);
    }

    public void registerListener(IEventNoticeListener l) {
        add(IEventNoticeListener.class, l);
    }

    public void registerListener(ILocalEventNoticeListener l) {
        add(ILocalEventNoticeListener.class, l);
    }

    public void registerListener(IRecvCustomCmdListener l) {
        add(IRecvCustomCmdListener.class, l);
    }

    public void registerListener(IUpgradeProgressListener l) {
        add(IUpgradeProgressListener.class, l);
    }

    public void registerListener(IDeviceP2PStatusListener l) {
        add(IDeviceP2PStatusListener.class, l);
    }

    public void registerListener(IRecordMP4Listener l) {
        add(IRecordMP4Listener.class, l);
    }

    public void registerListener(ISystemNoticeListener l) {
        add(ISystemNoticeListener.class, l);
    }

    public void registerListener(IAdNoticeListener l) {
        add(IAdNoticeListener.class, l);
    }

    public void registerListener(I4GPackageNoticeListener l) {
        add(I4GPackageNoticeListener.class, l);
    }

    public void registerListener(INatTypeListener l) {
        add(INatTypeListener.class, l);
    }

    public void registerListener(IWeChatStatusChangeListener l) {
        add(IWeChatStatusChangeListener.class, l);
    }

    public void unregisterListener(IGroupStatusListener l) {
        remove(IGroupStatusListener.class, l);
    }

    public void unregisterListener(IDeviceStatusListener l) {
        remove(IDeviceStatusListener.class, l);
    }

    public void unregisterListener(IServerStatusListener l) {
        remove(IServerStatusListener.class, l);
    }

    public void unregisterListener(IDeviceCfgUpdateListener l) {
        remove(IDeviceCfgUpdateListener.class, l);
    }

    public void unregisterListener(IOwnerCfgUpdateListener l) {
        remove(IOwnerCfgUpdateListener.class, l);
    }

    public void unregisterListener(IUserCfgUpdateListener l) {
        remove(IUserCfgUpdateListener.class, l);
    }

    public void unregisterListener(ILanSearchListener l) {
        remove(ILanSearchListener.class, l);
    }

    public void unregisterListener(IEventNoticeListener1 l) {
        remove(IEventNoticeListener1.class, l);
    }

    public void unregisterListener(IEventNoticeListener l) {
        remove(IEventNoticeListener.class, l);
    }

    public void unregisterListener(ILocalEventNoticeListener l) {
        remove(ILocalEventNoticeListener.class, l);
    }

    public void unregisterListener(IRecvCustomCmdListener l) {
        remove(IRecvCustomCmdListener.class, l);
    }

    public void unregisterListener(IUpgradeProgressListener l) {
        remove(IUpgradeProgressListener.class, l);
    }

    public void unregisterListener(IDeviceP2PStatusListener l) {
        remove(IDeviceP2PStatusListener.class, l);
    }

    public void unregisterListener(IRecordMP4Listener l) {
        remove(IRecordMP4Listener.class, l);
    }

    public void unregisterListener(ISystemNoticeListener l) {
        remove(ISystemNoticeListener.class, l);
    }

    public void unregisterListener(IAdNoticeListener l) {
        remove(IAdNoticeListener.class, l);
    }

    public void unregisterListener(I4GPackageNoticeListener l) {
        remove(I4GPackageNoticeListener.class, l);
    }

    public void unregisterListener(INatTypeListener l) {
        remove(INatTypeListener.class, l);
    }

    public void unregisterListener(IWeChatStatusChangeListener l) {
        remove(IWeChatStatusChangeListener.class, l);
    }

    /////////////////////// 反射分发 ///////////////////////

    private synchronized Handler mainHandler() {
        Looper main = Looper.getMainLooper();
        if (handler == null || handler.getLooper() != main) {
            handler = new Handler(main);
        }
        return handler;
    }

    /**
     * A method of one of the callback's interfaces whose parameters take args: named name, or,
     * when name is null, the success method (any name but onError, one named onSuccess first).
     */
    private static Method findMethod(IBaseCallback callback, String name, Object[] args) {
        Set<Class<?>> interfaces = new LinkedHashSet<>();
        for (Class<?> c = callback.getClass(); c != null; c = c.getSuperclass()) {
            Collections.addAll(interfaces, c.getInterfaces());
        }
        Method found = null;
        for (Class<?> type : interfaces) {
            for (Method m : type.getMethods()) {
                boolean named = name == null ? !"onError".equals(m.getName()) : name.equals(m.getName());
                if (!named || !accepts(m, args)) {
                    continue;
                }
                if (name != null || "onSuccess".equals(m.getName())) {
                    return m;
                }
                if (found == null) {
                    found = m;
                }
            }
        }
        return found;
    }

    /**
     * The public method of type with this name whose parameters take args, or null.
     */
    private static Method findMethod(Class<?> type, String name, Object[] args) {
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && accepts(m, args)) {
                return m;
            }
        }
        return null;
    }

    private static boolean accepts(Method m, Object[] args) {
        Class<?>[] params = m.getParameterTypes();
        if (params.length != args.length) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                if (params[i].isPrimitive()) {
                    return false;
                }
            } else if (!box(params[i]).isInstance(arg)) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        } else if (type == char.class) {
            return Character.class;
        }
        return Void.class;
    }

    /**
     * An exception thrown by the callback propagates as it would from a direct call.
     */
    private static void invoke(Method m, Object target, Object[] args) {
        try {
            m.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot call " + m, e);
        }
    }
}
