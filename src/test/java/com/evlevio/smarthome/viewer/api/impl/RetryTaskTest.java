/*
 * Drives RetryTask with a TestScheduler and the Robolectric main looper so its one-second retries
 * run only when the test moves time on. Each test builds a listener that fails a set number of
 * times, starts the task, then alternates one-second clock ticks with looper idles and checks how
 * many requests were made and which callback fired.
 */
package com.evlevio.smarthome.viewer.api.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.internal.call.TaskListener;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RetryTaskTest {

    private final TestScheduler clock = new TestScheduler();
    private final List<String> outcome = new ArrayList<>();
    private int requests;

    @Before
    public void useTestClock() {
        // Rx timers on the computation scheduler now fire only when clock is advanced, so retries
        // happen at the test's pace.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void reset() {
        RxJavaPlugins.reset();
    }

    /** A request that answers ERR until its failing-th call. */
    private TaskListener listener(int failing) {
        return new TaskListener() {
            @Override
            public int request() {
                // The counter is raised before the compare, so calls 1 to failing get ERR and the
                // next gets 7; with failing 2, calls 1 and 2 fail and call 3 returns 7.
                return ++requests <= failing ? ErrorEnum.ERR.intValue() : 7;
            }

            @Override
            public void onSuccess() {
                outcome.add("success");
            }

            @Override
            public void onFailure() {
                outcome.add("failure");
            }
        };
    }

    private void run(RetryTask task, int failing, int seconds) {
        task.startWithRetry(listener(failing));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < seconds; i++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            // Work started by a timer tick may be posted to the main thread, so the looper is
            // drained after every tick.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void retriesEverySecondUntilTheLinkIsReady() {
        RetryTask task = new RetryTask();
        run(task, 2, 5);
        assertEquals(3, requests);
        assertEquals(List.of("success"), outcome);
        assertEquals(7, task.getTaskId());
    }

    @Test
    public void givesUpAfterThirtyRetries() {
        run(new RetryTask(), Integer.MAX_VALUE, 40);
        assertEquals(31, requests);
        assertEquals(List.of("failure"), outcome);
    }
}
