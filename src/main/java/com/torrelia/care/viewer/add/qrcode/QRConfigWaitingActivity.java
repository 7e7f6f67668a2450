/*
 * Waiting screen shown after a device has been given Wi-Fi details by QR code; it polls the device
 * status for the id passed in the intent until the device is usable or 90 seconds pass. Polling
 * runs on the Timer's own background thread every 3000 ms, starting at once, while the timeout is
 * posted to a main-looper Handler so it can change the views. Success returns to the main screen;
 * timeout stops polling and the animation and shows the failure group, whose retry button reopens
 * QR setup for the same device. onDestroy removes the timeout and cancels the timer so neither
 * fires after the screen is gone.
 */
package com.torrelia.care.viewer.add.qrcode;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.manager.UmengManager;

import java.util.Timer;
import java.util.TimerTask;

public class QRConfigWaitingActivity extends BaseActivity {

    /**
     * A single Timer runs timerTask; once cancelled it cannot schedule again, so a retry opens a
     * new activity rather than restarting here.
     */
    private Timer timer = new Timer();
    private TextView percentage_text_tv;
    private Group connect_failed_group;
    private TextView wait_desc_tv;
    private ImageView search_wifi_iv;
    private Button retry_btn;
    private AnimationDrawable animation;
    private Handler handler = new Handler(Looper.getMainLooper());
    private String mDeviceId;


    /**
     * Runs on the Timer thread, not the UI thread; CANUSE or ONLINE counts as success, any other
     * status means keep polling.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            int deviceStatus = DeviceManager.getInstance().getDeviceStatus(mDeviceId);
            if (deviceStatus == DeviceStatusEnum.CANUSE.intValue() || deviceStatus == DeviceStatusEnum.ONLINE.intValue()) {
                // Both the task and the timer are cancelled so no further status poll follows the
                // one that already succeeded.
                timerTask.cancel();
                timer.cancel();
                backToMainActivity();
                finish();
            }
        }
    };

    /**
     * Posted through the main-looper handler, so these view changes run on the UI thread.
     */
    Runnable TimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            ZJLog.e(TAG, "qrcode set wifi time out!");
            timerTask.cancel();
            timer.cancel();
            stopAnimation();
            search_wifi_iv.setVisibility(View.GONE);
            wait_desc_tv.setVisibility(View.GONE);
            // The linear container is hidden along with the progress views, so only the failure
            // group stays visible.
            findViewById(R.id.linear).setVisibility(View.GONE);
            percentage_text_tv.setVisibility(View.GONE);
            connect_failed_group.setVisibility(View.VISIBLE);

        }
    };

    private void userCancel() {
        backToMainActivity();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same exit path as the back button, returning to the main screen.
        super.onBackPressed();
        userCancel();

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // These ids come from the R class of another module, so the layout is expected to contain
        // views with those ids.
        if (id == com.torrelia.pay.R.id.back_btn || id == com.torrelia.pay.R.id.back_layout) {
            userCancel();
        } else if (id == com.torrelia.pay.R.id.retry_btn) {
            // Retry restarts QR Wi-Fi setup with the same device id and type, and this screen
            // finishes so onDestroy stops the poll and the timeout.
            Intent intent = new Intent(this, QRAddMainActivity.class);
            intent.putExtra(QR_SETWIFI_CONST,true);
            intent.putExtra(DID_CONST, mDeviceId);
            intent.putExtra(DEVICE_TYPE_CONST, DEVICE_TYPE_WIFI);
            intent.putExtra("add_device_type", "qr_add_device_type");
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.ap_setting_watting);
        setTitleContent(R.string.client_ap_setting_connect_ipc_loading_title);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengManager.onActivityPause(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        UmengManager.onActivityResume(this);
    }

    private static final String QR_SETWIFI_CONST = "qr_setwifi";
    private static final String DID_CONST = "deviceId";
    private static final String DEVICE_TYPE_CONST = "device_type";
    private static final String DEVICE_TYPE_WIFI = "wifi_device";

    private void initView() {
        // mDeviceId must be read before the timer is scheduled, because the first poll runs with
        // zero delay.
        mDeviceId = getIntent().getStringExtra(DID_CONST);
        percentage_text_tv = (TextView) findViewById(R.id.percentage_text_tv);
        connect_failed_group = (Group) findViewById(R.id.connect_failed_group);
        wait_desc_tv = (TextView) findViewById(R.id.wait_desc_tv);
        search_wifi_iv = (ImageView) findViewById(R.id.search_wifi_iv);
        retry_btn = (Button) findViewById(com.torrelia.pay.R.id.retry_btn);
        retry_btn.setOnClickListener(this);
        findViewById(com.rtp2p.weihome.R.id.select_other_tv).setVisibility(View.GONE);
        percentage_text_tv.setVisibility(View.VISIBLE);
        percentage_text_tv.setText(R.string.client_ap_setting_connect_ipc_loading_wait_tips1);
        startAnimation();
        // 90 * 1000 = 90000 ms; with a 3000 ms period that allows about 30 polls before the
        // failure view appears.
        handler.postDelayed(TimeoutRunnable, 90 * 1000);
        timer.schedule(timerTask, 0, 3000);
    }

    private void startAnimation() {
        // The ImageView's background in the layout must be an AnimationDrawable, or this cast
        // throws.
        animation = (AnimationDrawable) search_wifi_iv.getBackground();
        search_wifi_iv.setVisibility(View.VISIBLE);
        animation.start();

    }

    private void stopAnimation() {
        // Posted to the main-looper handler so the animation is stopped on the UI thread whatever
        // thread calls this.
        handler.post(new Runnable() {
            @Override
            public void run() {
                animation.stop();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removing the pending timeout and cancelling the timer stops a late callback from
        // touching views or finishing an activity that is already destroyed.
        handler.removeCallbacks(TimeoutRunnable);
        timerTask.cancel();
        timer.cancel();
        super.onDestroy();
    }
}
