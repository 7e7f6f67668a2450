/*
 * A task that reissues its request through a TaskListener until the request returns something
 * other than ErrorEnum.ERR, and then reports onSuccess or onFailure. Each failed attempt cancels
 * its request id and waits one second before the retry. It gives up after 30 retries, or sooner
 * once retrying is false. Unlike BaseTask.execute, it does not register the task in NativeInternal
 * or use a callback.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.business.impl.NativeUser;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.internal.call.TaskListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class RetryTask extends BaseTask {

    private final String tag = RetryTask.class.getSimpleName();

    /**
     * Checked at each failure. When false, the next failure ends the sequence with onFailure
     * instead of scheduling another try.
     */
    private boolean retrying;

    // Repeats the request up to 30 times, one second apart, while it fails with ERR.
    public void startWithRetry(final TaskListener listener) {
        // A one-element array so the anonymous retry function can change the count.
        final int[] attempts = {0};
        retrying = true;
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                // taskId is overwritten on every attempt, so cancelRequest and the retry cancel
                // always target the latest request.
                taskId = listener.request();
                // Only a result equal to ERR counts as failure and can lead to a retry; any other
                // value completes at once.
                if (taskId == ErrorEnum.ERR.intValue()) {
                    emitter.onError(new Throwable());
                } else {
                    emitter.onComplete();
                }
            }
        }).retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Observable<Throwable> observable) {
                return observable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Throwable e) {
                        if (!retrying) {
                            return Observable.error(new Throwable("retry_fail"));
                        }
                        ZJLog.e(tag, "link not ready retry:" + attempts[0]);
                        // Pre-increment: the first failure makes the count 1 and retries. The 30th
                        // failure makes it 30 and still retries. The 31st makes it 31 and fails,
                        // so there are at most 31 requests.
                        if (++attempts[0] <= 30) {
                            // Cancels the failed attempt's request id before the one-second timer
                            // triggers the resubscription.
                            NativeUser.getInstance().cancelRequest(taskId);
                            return Observable.timer(1000, TimeUnit.MILLISECONDS);
                        }
                        return Observable.error(new Throwable("retry_fail"));
                    }
                });
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onError(Throwable e) {
                ZJLog.e(tag, "request error:" + e.toString());
                if (listener != null) {
                    // Reached both when the retries run out and when retrying has turned false.
                    listener.onFailure();
                }
            }

            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }
}
