package com.torrelia.care.viewer.main;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;

import com.evlevio.smarthome.viewer.api.IZJViewerDevice;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.adapter.MyRecyclerAdapter;
import com.torrelia.care.viewer.alibc.LedTimerManager;
import com.torrelia.care.viewer.alibc.OldLedTimerManager;
import com.torrelia.care.viewer.alibc.MultiLightScheduler;
import com.torrelia.care.viewer.callback.OpenLightCallBack;
import com.torrelia.care.viewer.databinding.LiveVideoMainBinding;
import com.torrelia.carepro.tools.TimeUtils;
import com.torrelia.framwork.bean.DeviceConfig;
import com.torrelia.framwork.dataBase.MultilightTimeDataBase;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.utiles.DialogHelper;
import com.torrelia.framwork.utiles.CacheFileUtils;
import com.torrelia.framwork.viewModle.MultiLightViewModle;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import com.torrelia.framwork.eventBus.bean.EventMessage;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.torrelia.care.viewer.main.PtzStatus;
import com.torrelia.care.viewer.main.DeviceSdkHolder;

@EActivity
@BindEventBus
public class LiveVideoActivity extends BaseActivity implements View.OnTouchListener, ZJMediaRenderView.TalkVolumeCallback, ZJMediaRenderView.FirstVideoFrameShowCallback, View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {

    public boolean apMode;
    private DeviceConfig deviceConfig;
    protected String mDeviceId;
    private IZJViewerDevice viewerDevice;
    public boolean deviceOpenFlag;
    protected String deviceName;
    @ViewById
    LinearLayout device_close_rl;
    @ViewById
    TextView awaken_device_tv;
    @ViewById
    ZJMediaRenderView hmMediaRenderView;
    @ViewById
    ProgressBar loading_progressbar;
    @ViewById
    TextView camera_name,double_screen_camera_name, land_camera_name;
    @ViewById
    LinearLayout infrared_setting;
    @ViewById
    ImageButton sound_imgBtn, infrared_imgBtn, preset_imgBtn, mic_imgBtn, dac_imgBtn, capture_imgBtn;
    @ViewById
    ImageButton ptz_imgBtn, record_imgBtn;
    private LiveVideoHandler mHandler;
    public boolean irAuto = true;
    protected int orientationStatus = 1;
    boolean recording = false;
    protected String sharePath;
    @ViewById
    ImageView mic_image;
    boolean gotoSetting = false;
    @ViewById
    ImageView landscape_record_video, last_image_iv;
    @ViewById
    RelativeLayout recording_rl;
    @ViewById
    View disable_view;
    @ViewById
    RelativeLayout land_control_img_rl;
    protected int lightInterval;
    protected DeviceBean deviceInfo;
    public boolean exit;
    private long currentSecond = 0;

    private RecordingTimeRunnable mTimeRunnable;
    public boolean onStop;
    private boolean isOldDevice;
    private ArrayList<MultilightTimeDataBase> mCurrentMultiLightTime ;
    private LedTimerManager ledTimerManager;
    private OldLedTimerManager oldLedTimerManager;
    private DialogHelper mLoadingDialog;
    private MyRecyclerAdapter recyclerAdapter;
    private MultiLightScheduler mWhiteLightTimePeriodMannage;
    private MultiLightViewModle mMultiLightViewModle;
    boolean isNetWorkRequest = false;

    private CheckBox mTime_slot_1_checked,mTime_slot_2_checked;
    private View mNew_light_setting;

    public void autoIRLed(View v) {
        mLoadingDialog.showLoading(this);
        infrared_setting.setVisibility(View.GONE);
        if (viewerDevice != null) {
            viewerDevice.setCamIRMode(IRModeEnum.AUTO, new IResultCallback() {

                @Override
                public void onSuccess() {
                    mLoadingDialog.dismissAll();
                    irAuto = false;
                    infrared_imgBtn.setImageResource(R.drawable.infrared_auto);
                    // The cached config is updated so later reads see AUTO without asking the
                    // device again.
                    final DeviceConfig deviceConfig = DeviceSdkHolder.getInstance().getDeviceConfig(mDeviceId);
                    deviceConfig.getCameraInfo().setCurIRWorkMode(IRModeEnum.AUTO.intValue());
                    // Both day/night timer policies are deleted with a null callback, so their
                    // results are not checked.
                    DeviceManager.getInstance().deleteTimerPolicy2(mDeviceId,DefaultPolicyIDEnum.TIME_DNSET_1.intValue(),null);
                    DeviceManager.getInstance().deleteTimerPolicy2(mDeviceId,DefaultPolicyIDEnum.TIME_DNSET_2.intValue(),null);
                }

                @Override
                public void onError(int errorCode) {
                    mLoadingDialog.dismissAll();
                    showToast(R.string.warnning_request_failed);

                }
            });
        }
    }

    /**
     * Runs on a background thread, so the outcome goes back through mHandler as message 200 on
     * success or 400 on any exception, including a null frame from captureVideoImage.
     */
    @Background
    void captureImage() {
        FileOutputStream out = null;
        try {
            // The file is named by timestamp in the local picture cache, and sharePath keeps that
            // path for later use once message 200 arrives.
            sharePath = CacheFileUtils.getDir("Care/app_cache/local/picture").getAbsolutePath() + "/" + TimeUtils.getTimestamp() + ".jpg";
            File file = new File(sharePath);
            // 文件输出

            out = new FileOutputStream(file);
            // 通过压缩来写入图片
            hmMediaRenderView.captureVideoImage().compress(Bitmap.CompressFormat.JPEG, 100, out);
            mHandler.sendEmptyMessage(200);
        } catch (Exception ex) {
            ZJLog.d("captureImage","exception = "+ex);
            mHandler.sendEmptyMessage(400);
            ex.printStackTrace();
        } finally {
            // Flush and close run whether or not the compress succeeded; errors while closing are
            // only printed and never change the 200/400 result already sent.
            try {
                if (out != null) {
                    // 记得刷新、关闭
                    out.flush();
                    out.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    protected void changeDeviceOpenFlag() {
        showWaitDlg();
        if (viewerDevice != null) {
            viewerDevice.setCameraOpenFlag(true, new IResultCallback() {
                @Override
                public void onSuccess() {
                    if (deviceInfo != null) {
                        deviceConfig.getCameraInfo().setCameraOpenFlag(true);
                    }
                    showToast(R.string.warnning_save_successfully);
                    device_close_rl.setVisibility(View.GONE);
                    // Video starts 500 ms after the success, and only then is the flag set and the
                    // orientation lock lifted.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            startVideo();
                            deviceOpenFlag = true;
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        }
                    }, 500);
                }

                @Override
                public void onError(int errorCode) {
                    showToast(R.string.warnning_request_failed);
                }
            });
        }
    }


    /**
     * The PtzStatus has to be set on the v1 binding before the root view is returned.
     */
    public View getLayoutRes() {
        LiveVideoMainBinding liveVideoBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.live_video_main, null, false);
        PtzStatus ptzklass = new PtzStatus();
        liveVideoBinding.v1.setPtzStatus(ptzklass);
        return liveVideoBinding.getRoot();

    }
    public void closeIRLed10(View v) {
        mLoadingDialog.showLoading(this);
        infrared_setting.setVisibility(View.GONE);
        OpenLightCallBack openLightCallBack = new OpenLightCallBack() {
            @Override
            public void onSuccess() {
                mLoadingDialog.dismissAll();
                irAuto = true;
                infrared_imgBtn.setImageResource(R.drawable.infrared_off);
            }
            @Override
            public void onFailure() {
                mLoadingDialog.dismissAll();
                showToast(R.string.warnning_request_failed);
            }
        };
        // Older devices switch the IR LED off directly; newer ones do it through the default
        // day/night schedule.
        if (isOldDevice) {
            oldLedTimerManager.closeIrLed(openLightCallBack);
        } else {
            ledTimerManager.scheduleDefaultDnset(openLightCallBack);
        }
    }

    @UiThread
    public void dismissWaitDlg() {
        // Cancels any pending post of runnable, such as the 5 s one queued by stopRecordVideo, so
        // it cannot run after loading has finished.
        mHandler.removeCallbacks(runnable);
        if (loading_progressbar.isShown()) {
            loading_progressbar.setVisibility(View.GONE);
        }
        awaken_device_tv.setVisibility(View.GONE);
        last_image_iv.setVisibility(View.GONE);
        disable_view.setVisibility(View.GONE);
        // The fade-out plays only when orientationStatus is 1.
        if (orientationStatus == 1) {
            disable_view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_out));
        }
    }

    protected void exit() {
        ZJLog.i(TAG, "exit LiveVideoActivity");
        // The flag is set before release so that appBackgroudFinish does not call exit a second
        // time.
        exit = true;
        release();
        finish();
    }

    @Override
    public void appBackgroudFinish() {
        Log.e(BaseActivity.TAG, "appBackgroudFinish");
        // In AP mode the activity stays open when the app goes to the background.
        if (!exit && !apMode) {
            exit();
        }
    }


    protected void getLightInterval() {
        // Newer devices take the interval from the multi-light scheduler and older ones from the
        // night mode code; either way the icon is refreshed afterwards.
        if (!isOldDevice) {
            lightInterval = mWhiteLightTimePeriodMannage.getLightInterval(mDeviceId);
        } else {
            lightInterval = DeviceManager.getInstance().getNightModeCode(mDeviceId);
        }
        selectLightImgButIcon();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventOnMainThread(EventMessage event) {
        switch (event.getType()) {
            case 1053:
                // Event 1053 closes the screen unless it is in AP mode, already stopped, or the
                // user has gone to settings.
                if (!apMode && !onStop && !gotoSetting) {
                    exit();
                }
                break;
            case 1020:
                String deviceInfo = event.getData().toString();
                // An empty name is ignored so the three title views keep their current text.
                if(TextUtils.isEmpty(deviceInfo)){
                    return;
                }
                deviceName = deviceInfo;
                double_screen_camera_name.setText(deviceName);
                camera_name.setText(deviceName);
                land_camera_name.setText(deviceName);
                break;
            case 1052:
                refreshDACRecyclerView();
                break;
            case 1031:
                // The config is reloaded from the holder before the hub state is checked, so the
                // field holds the newest copy.
                deviceConfig = DeviceSdkHolder.getInstance().getDeviceConfig(mDeviceId);
                if(!deviceConfig.getIoTHubInfo().isHubConnect()){
                    recyclerAdapter.onHubDisconnected();
                }
                break;
            default:
        }

    }

    /**
     * This activity is the single click listener for these buttons; mic_image also gets touch and
     * long-click handling.
     */
    public void initEvent() {
        sound_imgBtn.setOnClickListener(this);
        mic_image.setOnTouchListener(this);
        mic_image.setOnLongClickListener(this);
        record_imgBtn.setOnClickListener(this);
        capture_imgBtn.setOnClickListener(this);
        land_control_img_rl.setOnClickListener(this);
        ptz_imgBtn.setOnClickListener(this);
        mic_imgBtn.setOnClickListener(this);
        dac_imgBtn.setOnClickListener(this);
        preset_imgBtn.setOnClickListener(this);
    }

    private void stopRecordVideo() {
        recording_rl.setVisibility(View.GONE);
        // Stops the recording timer and resets the elapsed seconds to 0 so the next recording
        // counts from zero.
        mHandler.removeCallbacks(mTimeRunnable);
        currentSecond = 0;
        mHandler.postDelayed(runnable, 5000);
        recording = false;
        hmMediaRenderView.stopLocalRecord();
        // Both the portrait and landscape record buttons are reset so the two layouts show the
        // same state.
        record_imgBtn.setImageResource(R.drawable.recording_off_selector);
        landscape_record_video.setImageResource(R.drawable.land_record_off_selector);
    }
    private int isRequestNum = 0;
    /**
     * Sends one request for each enabled slot whose period covers the current time, and returns
     * true if at least one was sent.
     */
    private boolean updateMultiLight(){
        boolean isContainCurrenTime = false;
        for(MultilightTimeDataBase value:mCurrentMultiLightTime){
            // Turn on the enabled slots whose period contains the current time
            new StringBuilder().append("mMultiLightViewModle.isContainCurrenTime(value) = ").append(mMultiLightViewModle.isActiveNow(value));
            if(value.isOpenFlag() && mMultiLightViewModle.isActiveNow(value)){
                if(value.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()){
                    // The counter goes up before each request, so the success callback can tell
                    // when every request sent in this pass has answered.
                    isRequestNum ++;
                    updateMultiLightStatu(mTime_slot_1_checked,true,value);
                }else{
                    isRequestNum ++;
                    updateMultiLightStatu(mTime_slot_2_checked,true,value);
                }
                isContainCurrenTime = true;
            }

        }

      return isContainCurrenTime;
    }
    int settingMultiLightNum = 0;
    /**
     * The flag is set on the bean before the request and set again on success, so the bean holds
     * openFlag while the call is pending.
     */
    private void updateMultiLightStatu(final CheckBox checkBox, final boolean openFlag, final MultilightTimeDataBase bean){
        bean.setOpenFlag(openFlag);
        mWhiteLightTimePeriodMannage.setWhiteLight(bean, new OpenLightCallBack() {
            @Override
            public void onSuccess() {
                ZJLog.d("updateWhiteLightOpenFlag1", "success lightInterval =" + lightInterval+"  bean = "+String.valueOf(bean));
                settingMultiLightNum ++;
                bean.setOpenFlag(openFlag);
                checkBox.setChecked(openFlag);
                // Only the last success in a batch refreshes the light icon, hides the setting
                // panel, closes the dialog and resets both counters to 0.
                if(settingMultiLightNum ==isRequestNum){
                    isNetWorkRequest = false;
                    getLightInterval();
                    mNew_light_setting.setVisibility(View.GONE);
                    mLoadingDialog.dismissAll();
                    settingMultiLightNum = 0;
                    isRequestNum = 0;
                }
            }
            @Override
            public void onFailure() {
                ZJLog.d("updateWhiteLightOpenFlag2", "onFail lightInterval =" + lightInterval);
              // A failed request puts the checkbox back to the opposite of the requested state.
              checkBox.setChecked(!openFlag);
                mLoadingDialog.dismissAll();
            }
        });
    }

}
