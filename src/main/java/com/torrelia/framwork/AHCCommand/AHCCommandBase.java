/*
 * Runs one server command per call through the shared ServerCommunicator and turns its outcome
 * into subclass hooks and an optional NetworkBasicCallback. A subclass supplies the command name
 * and the parameter map. request and requestWithRetry wrap sendCommand in an RxJava Observable
 * whose callback stores the response map and result code and then completes. A main-thread
 * observer then calls onRequestSuccess or onRequestFailure based on that code. requestWithRetry
 * also fails the Observable when the send returns the not-ready handle, so retryWhen can subscribe
 * again and resend, and cancel stops the latest send by its handle.
 */
package com.torrelia.framwork.AHCCommand;

import android.content.Context;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.torrelia.framwork.base.ServerCommunicator;
import com.torrelia.framwork.callback.NetworkBasicCallback;
import com.torrelia.framwork.utiles.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AHCCommandBase {
    protected Map params = new ConcurrentHashMap();
    protected Context context;
    /**
     * Holds the handle returned by the latest sendCommand. cancel passes it back to the
     * communicator, and a value equal to ErrorEnum.ERR's int value means the link was not ready.
     */
    protected int linkResult;
    /**
     * Starts as ERR and is changed only by a timeout or a response, so the success check fails
     * unless a response reports SUCCESS.
     */
    protected ErrorEnum resultCode = ErrorEnum.ERR;
    /**
     * Replaced by the whole response map before the Observable completes, so subclasses can read
     * it inside onRequestSuccess or onRequestFailure.
     */
    protected Map response = new ConcurrentHashMap();
    protected String logTag;
    private final int timeoutMs = 60 * 1000;
    /**
     * Response timeout passed to sendCommand. It is 60 000 ms unless the two-argument constructor
     * sets another value.
     */
    private int responseTimeoutMs = 60 * 1000;
    private final int retryIntervalMs = 2 * 1000;
    private final int maxRetries = 10;
    private final String retryFailKey = "retry_fail";
    boolean retryMode = false;

    public abstract Map buildParams();

    public abstract String getCommand();

    public abstract void onRequestSuccess();

    public abstract void onRequestFailure();

    protected AHCCommandBase(Context context) {
        initContext(context);
    }

    protected AHCCommandBase(Context context, int responseTimeoutMs) {
        this.responseTimeoutMs = responseTimeoutMs;
        initContext(context);
    }

    /**
     * Clears retryMode first, then cancels by linkResult, which holds the handle of the most
     * recent send only.
     */
    public void cancel() {
        retryMode = false;
        ServerCommunicator.getInstance().cancelCommand(linkResult);
    }

    void initContext(Context context) {
        // The simple class name tags each log line, so the logs name the concrete subclass rather
        // than this base class.
        logTag = getClass().getSimpleName();
        this.context = context;
        if (params == null) {
            params = new ConcurrentHashMap();
        }
    }

    public void request(final NetworkBasicCallback requestCallback) {
        // With no network the call fails at once with ERR and nothing is sent.
        if (NetworkUtils.getNetworkType(context) == NetworkUtils.TYPE_NONE) {
            if (null != requestCallback) {
                requestCallback.onError(ErrorEnum.ERR);
            }
            return;
        }

        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws Exception {
                // Subscribing on the main thread means buildParams and sendCommand run there. Both
                // the timeout and the response end in onComplete, so the observer decides success
                // from resultCode alone.
                linkResult = ServerCommunicator.getInstance().sendCommand(getCommand(), buildParams(), responseTimeoutMs, new AHCCommandCallback() {
                    @Override
                    public void onTimeout() {
                        resultCode = ErrorEnum.ERR_TIMEOUT;
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Map map) {
                        response = map;
                        // A map with no errCode entry gives null here. Null is not SUCCESS, so the
                        // failure path runs and the callback receives a null code.
                        resultCode = (ErrorEnum) map.get("errCode");
                        emitter.onComplete();
                    }

                });
            }

        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onError(Throwable e) {
                // Only a thrown exception reaches this point, and the caller's callback is not
                // notified on this path.
                e.printStackTrace();
                ZJLog.e(logTag, "request onError:" + e.toString());
            }

            @Override
            public void onComplete() {
                // Runs on the main thread after the command callback has set resultCode. For
                // example, a timeout leaves ERR_TIMEOUT, so onRequestFailure runs and the callback
                // gets ERR_TIMEOUT.
                if (isRequestLogicSuccess()) {
                    onRequestSuccess();
                    if (null != requestCallback) {
                        requestCallback.onComplete();
                    }
                } else {
                    onRequestFailure();
                    if (null != requestCallback) {
                        requestCallback.onError(resultCode);
                    }
                }
            }
        });
    }

    public void requestWithRetry(final NetworkBasicCallback requestCallback) {
        if (NetworkUtils.getNetworkType(context) == NetworkUtils.TYPE_NONE) {
            if (null != requestCallback) {
                requestCallback.onError(ErrorEnum.ERR);
            }
            return;
        }
        // Set before the first send; cancel clears it again.
        retryMode = true;
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(final ObservableEmitter emitter) throws Exception {
                // Each new subscription made by retryWhen runs this block again, so buildParams
                // and sendCommand are called again and linkResult is replaced.
                linkResult = ServerCommunicator.getInstance().sendCommand(getCommand(), buildParams(), responseTimeoutMs, new AHCCommandCallback() {
                    @Override
                    public void onTimeout() {
                        resultCode = ErrorEnum.ERR_TIMEOUT;
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Map map) {
                        response = map;
                        resultCode = (ErrorEnum) map.get("errCode");
                        emitter.onComplete();
                    }

                });
                // Checked right after the send: a not-ready handle becomes an error, which is
                // passed to the RetryFunction given to retryWhen.
                if (isLinkNotReady()) {
                    emitter.onError(new Throwable());
                }
            }
        }).retryWhen(new RetryFunction(this)).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable e) {
                // Reached when retryWhen passes the error on instead of subscribing again. The
                // caller then gets plain ERR rather than a specific code.
                ZJLog.e(logTag, "request error:" + e.toString());
                if (null != requestCallback) {
                    requestCallback.onError(ErrorEnum.ERR);
                }
            }

            @Override
            public void onComplete() {
                if (isRequestLogicSuccess()) {
                    onRequestSuccess();
                    if (null != requestCallback) {
                        requestCallback.onComplete();
                    }
                } else {
                    onRequestFailure();
                    if (null != requestCallback) {
                        requestCallback.onError(resultCode);
                    }
                }
            }
        });
    }

    protected boolean isLinkNotReady() {
        return linkResult == ErrorEnum.ERR.intValue();
    }

    protected boolean isRequestLogicSuccess() {
        return resultCode == ErrorEnum.SUCCESS;
    }

}
