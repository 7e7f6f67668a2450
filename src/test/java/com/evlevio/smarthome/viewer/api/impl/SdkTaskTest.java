/*
 * Runs device requests end to end through ZJViewerSdk and NativeInternal against CameraCloud, and
 * checks that each task's callback hears at most one outcome: a device answer, a native error
 * code, a timeout, or nothing after a cancel. Setup seeds one account with an awake and a sleeping
 * device. Teardown destroys NativeInternal and clears CameraCloud so devices and tasks do not
 * carry into the next test. Answers for the sleeping device are injected with onTaskResult, using
 * the id that its task reports.
 */
package com.evlevio.smarthome.viewer.api.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.IGetTFCardInfoCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.standin.CameraCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Requests through ZJViewerSdk as the app sends them; the native side (the CameraCloud stand-in)
 * answers through NativeInternal's entry point. A sleeping device hears nothing, so answers to its
 * requests are sent here by hand, to the id the request was given.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkTaskTest {

    private final List<String> calls = new ArrayList<>();

    @Before
    public void seed() {
        // Clears whatever CameraCloud holds before adding the owner's two devices.
        CameraCloud.reset();
        CameraCloud.Account owner = CameraCloud.get().addAccount("owner@example.com", "secret");
        CameraCloud.get().addDevice(owner, "dev1", "Porch");
        CameraCloud.get().addDevice(owner, "dozing", "Door").props.put("sleeping", true);
    }

    @After
    public void reset() {
        // Tears down the NativeInternal singleton so state from this test is not reused by the
        // next.
        NativeInternal.getInstance().destroy();
        CameraCloud.reset();
    }

    private IGetTFCardInfoCallback cardCallback() {
        return new IGetTFCardInfoCallback() {
            @Override
            public void onSuccess(int storageAbility, int totalSize, int remainSize) {
                calls.add("card " + storageAbility + "/" + totalSize + "/" + remainSize);
            }

            @Override
            public void onError(int code) {
                calls.add("error " + code);
            }
        };
    }

    private IResultCallback resultCallback() {
        return new IResultCallback() {
            @Override
            public void onSuccess() {
                calls.add("ok");
            }

            @Override
            public void onError(int code) {
                calls.add("error " + code);
            }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deviceQueryResultReachesTheCallerOnce() {
        // Only the remaining size is set here, so 20000 is the figure in the expected card string
        // that this test controls.
        CameraCloud.get().devices.get("dev1").props.put("tfRemainSize", 20000);
        ITask task = ZJViewerSdk.getInstance().newDeviceInstance("dev1").getTFCardInfo(cardCallback());
        idle();
        // A second answer for the same id finds no task.
        NativeInternal.getInstance().onTaskResult(task.getTaskId(), ErrorEnum.SUCCESS.intValue(), 1, 64000, 1);
        idle();
        // One entry only: the hand-sent 1/64000/1 answer did not reach the callback.
        assertEquals(List.of("card 1/30436/20000"), calls);
    }

    @Test
    public void nativeErrorCodeGoesToOnError() {
        // Renaming goes through a RetryTask, which registers once its request went through.
        ITask task = ZJViewerSdk.getInstance().newDeviceInstance("dozing").setDeviceName("Porch", resultCallback());
        idle();
        // A sleeping device never answers, so the ERR_SUPPORT code is sent to the task's id, and
        // it arrives unchanged as onError's code.
        NativeInternal.getInstance().onTaskResult(task.getTaskId(), ErrorEnum.ERR_SUPPORT.intValue());
        idle();
        assertEquals(List.of("error " + ErrorEnum.ERR_SUPPORT.intValue()), calls);
    }

    @Test
    public void unansweredRequestTimesOut() {
        ZJViewerSdk.getInstance().newDeviceInstance("dozing").rebootDevice(resultCallback());
        // At 29 seconds no timeout has fired yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(List.of(), calls);
        // Two more seconds, 31 in all, must cross the timeout, so it falls after 29 seconds and no
        // later than 31.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("error " + ErrorEnum.TIME_OUT.intValue()), calls);
    }

    @Test
    public void cancelledRequestHearsNothing() {
        // The device's answer comes after the cancel.
        ITask task = ZJViewerSdk.getInstance().newDeviceInstance("dev1").rebootDevice(resultCallback());
        // Cancelled before the looper runs. The 60 seconds go past both the device's answer and
        // the timeout, and neither reaches the callback.
        task.cancelRequest();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(List.of(), calls);
    }

    @Test
    public void rejectedRequestFailsAtOnce() {
        BaseTask task = new BaseTask();
        // The request returns -5, and the ERR error is asserted with no looper idle, so the
        // failure is reported synchronously.
        task.execute(() -> -5, resultCallback());
        assertEquals(List.of("error " + ErrorEnum.ERR.intValue()), calls);
        // A late answer to the rejected id -5 must not add a second entry.
        NativeInternal.getInstance().onTaskResult(-5, ErrorEnum.SUCCESS.intValue());
        idle();
        assertEquals(1, calls.size());
    }
}
