package com.torrelia.framwork.AHCCommand;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * retryWhen handler of AHCCommandBase.requestWithRetry: while the command is still in retry mode
 * (not cancelled), each failed send is retried after 2 s, at most 10 times; after that, or once
 * cancelled, the last error goes through to the subscriber.
 */
class RetryFunction implements Function<Observable<Throwable>, ObservableSource<?>> {
    static final long RETRY_INTERVAL_MS = 2 * 1000;
    static final int MAX_RETRIES = 10;

    private final AHCCommandBase command;
    private int retryCount;

    RetryFunction(AHCCommandBase command) {
        this.command = command;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        return errors.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) {
                if (!command.retryMode || ++retryCount > MAX_RETRIES) {
                    return Observable.error(throwable);
                }
                return Observable.timer(RETRY_INTERVAL_MS, TimeUnit.MILLISECONDS);
            }
        });
    }
}
