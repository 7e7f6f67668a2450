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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Requests through ZJViewerSdk as the app sends them; the native side answers through
 * NativeInternal's entry point (under Robolectric the native request ids are 0).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkTaskTest {

    private final List<String> calls = new ArrayList<>();

    @After
    public void reset() {
        NativeInternal.getInstance().destroy();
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
        ZJViewerSdk.getInstance().newDeviceInstance("dev1").getTFCardInfo(cardCallback());
        NativeInternal.getInstance().onTaskResult(0, ErrorEnum.SUCCESS.intValue(), 1, 64000, 20000);
        idle();
        // A second answer for the same id finds no task.
        NativeInternal.getInstance().onTaskResult(0, ErrorEnum.SUCCESS.intValue(), 1, 64000, 1);
        idle();
        assertEquals(List.of("card 1/64000/20000"), calls);
    }

    @Test
    public void nativeErrorCodeGoesToOnError() {
        // Renaming goes through a RetryTask, which registers once its request went through.
        ZJViewerSdk.getInstance().newDeviceInstance("dev1").setDeviceName("Porch", resultCallback());
        idle();
        NativeInternal.getInstance().onTaskResult(0, ErrorEnum.ERR_SUPPORT.intValue());
        idle();
        assertEquals(List.of("error " + ErrorEnum.ERR_SUPPORT.intValue()), calls);
    }

    @Test
    public void unansweredRequestTimesOut() {
        ZJViewerSdk.getInstance().newDeviceInstance("dev1").rebootDevice(resultCallback());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(List.of(), calls);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("error " + ErrorEnum.TIME_OUT.intValue()), calls);
    }

    @Test
    public void cancelledRequestHearsNothing() {
        ITask task = ZJViewerSdk.getInstance().newDeviceInstance("dev1").rebootDevice(resultCallback());
        task.cancelRequest();
        NativeInternal.getInstance().onTaskResult(0, ErrorEnum.SUCCESS.intValue());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(List.of(), calls);
    }

    @Test
    public void rejectedRequestFailsAtOnce() {
        BaseTask task = new BaseTask();
        task.execute(() -> -5, resultCallback());
        assertEquals(List.of("error " + ErrorEnum.ERR.intValue()), calls);
        NativeInternal.getInstance().onTaskResult(-5, ErrorEnum.SUCCESS.intValue());
        idle();
        assertEquals(1, calls.size());
    }
}
