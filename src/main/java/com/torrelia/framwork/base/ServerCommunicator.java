package com.torrelia.framwork.base;

import android.os.Handler;
import android.os.Looper;

import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.torrelia.framwork.AHCCommand.AHCCommandCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends named server commands (AHCCommandBase) and routes each response or timeout back to its
 * callback. The actual channel is a {@link Transport} installed with {@link #setTransport}; while
 * none is installed, or when it refuses a command, {@link #sendCommand} returns
 * {@code ErrorEnum.ERR.intValue()}, which AHCCommandBase reads as "link not ready" (and retries in
 * retry mode). A successful send returns a positive link id used to cancel the command; the
 * transport reports the answer through {@link #onResponse(int, Map)}.
 */
public final class ServerCommunicator {

    /** The channel that carries commands to the server. */
    public interface Transport {
        /** Starts sending; false if the link cannot take the command now. */
        boolean send(int linkId, String command, Map params);

        /** The command will not be waited for any more. */
        void cancel(int linkId);
    }

    private static volatile ServerCommunicator instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Pending> pending = new ConcurrentHashMap<>();
    private final AtomicInteger nextLinkId = new AtomicInteger(1);
    private volatile Transport transport;

    private ServerCommunicator() {
    }

    public static ServerCommunicator getInstance() {
        if (instance == null) {
            synchronized (ServerCommunicator.class) {
                if (instance == null) {
                    instance = new ServerCommunicator();
                }
            }
        }
        return instance;
    }

    public void setTransport(Transport transport) {
        this.transport = transport;
    }

    /**
     * Sends the command and waits up to timeoutMs for its response.
     *
     * @return the link id (positive), or ErrorEnum.ERR's value when nothing was sent
     */
    public int sendCommand(String command, Map params, int timeoutMs, AHCCommandCallback callback) {
        Transport t = transport;
        if (t == null || command == null) {
            return ErrorEnum.ERR.intValue();
        }
        final int linkId = nextLinkId.getAndIncrement();
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                Pending p = pending.remove(linkId);
                if (p != null) {
                    Transport current = transport;
                    if (current != null) {
                        current.cancel(linkId);
                    }
                    if (p.callback != null) {
                        p.callback.onTimeout();
                    }
                }
            }
        };
        pending.put(linkId, new Pending(callback, timeout));
        mainHandler.postDelayed(timeout, Math.max(0, timeoutMs));
        boolean sent;
        try {
            sent = t.send(linkId, command, params);
        } catch (RuntimeException e) {
            sent = false;
        }
        if (!sent) {
            Pending p = pending.remove(linkId);
            if (p != null) {
                mainHandler.removeCallbacks(p.timeout);
            }
            return ErrorEnum.ERR.intValue();
        }
        return linkId;
    }

    /** Stops waiting for the command; its callback is not called any more. */
    public void cancelCommand(int linkId) {
        Pending p = pending.remove(linkId);
        if (p != null) {
            mainHandler.removeCallbacks(p.timeout);
            Transport t = transport;
            if (t != null) {
                t.cancel(linkId);
            }
        }
    }

    /**
     * Called by the transport with the response of a command. The map should hold "errCode" as
     * an ErrorEnum; a missing one is filled in as SUCCESS. Late or unknown responses are ignored.
     */
    public void onResponse(int linkId, final Map map) {
        final Pending p = pending.remove(linkId);
        if (p == null) {
            return;
        }
        mainHandler.removeCallbacks(p.timeout);
        final Map response = map != null ? map : new ConcurrentHashMap();
        if (!response.containsKey("errCode")) {
            response.put("errCode", ErrorEnum.SUCCESS);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (p.callback != null) {
                    p.callback.onResponse(response);
                }
            }
        });
    }

    private static final class Pending {
        final AHCCommandCallback callback;
        final Runnable timeout;

        Pending(AHCCommandCallback callback, Runnable timeout) {
            this.callback = callback;
            this.timeout = timeout;
        }
    }
}
