/*
 * Calls a function, then asks a retry strategy for the next input, repeating until the strategy
 * returns null or the limit is reached; the last result is returned, and any exception from the
 * function ends the loop.
 */
package app.retry;

import com.google.android.datatransport.runtime.retries.Function;
import com.google.android.datatransport.runtime.retries.RetryStrategy;

/**
 * 重试帮助类
 */
public final class RetryHelper {

    private RetryHelper() {
        // Prevents instantiation
    }
    public static <TInput, TResult, TException extends Throwable> TResult retry(int maxAttempts,
                                                                                TInput input,
                                                                                Function<TInput, TResult, TException> function,
                                                                                RetryStrategy<TInput, TResult> strategy) throws TException {
        // A limit below 1 still makes one call, with no strategy check.
        if (maxAttempts < 1) {
            return function.apply(input);
        }
        TResult result;
        int count = maxAttempts;
        do {
            result = function.apply(input);

            input = strategy.shouldRetry(input, result);
        } while (input != null && --count >= 1);
        return result;
    }
}
