package com.torrelia.care.viewer.main;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.HubIoTBean;
import com.evlevio.smarthome.viewer.bean.config.LensBean;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.constant.VRVirtualJoysticDirection;
import com.torrelia.care.view.RockerView;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.adapter.MyRecyclerAdapter;
import com.torrelia.care.viewer.preset.PresetFragment;
import com.torrelia.care.viewer.preset.model.PresetModel;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.bean.DeviceConfig;
import com.torrelia.framwork.callback.ItemClickListener;
import com.torrelia.framwork.callback.PtzStatusListener;
import com.torrelia.framwork.dataBase.MultilightTimeDataBase;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.manager.LensManager;
import com.torrelia.framwork.manager.AppConfig;
import com.torrelia.framwork.manager.SnapshotImageCache;
import com.torrelia.framwork.utiles.BitmapUtils;
import com.torrelia.framwork.utiles.DeviceUtils;
import com.torrelia.framwork.utiles.DialogHelper;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.utiles.KdToast;
import com.torrelia.framwork.view.ArcScaleView;
import com.torrelia.framwork.view.SlidingView;
import io.reactivex.ObservableEmitter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;

@BindEventBus
@EActivity
public class LiveVideoActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        View.OnLongClickListener, ZJMediaRenderView.FirstVideoFrameShowCallback, ZJMediaRenderView.TalkVolumeCallback, CompoundButton.OnCheckedChangeListener {
    private PresetFragment presetFragment;
    private View added_preset_icon;
    protected String mDeviceId;
    private List<HubIoTBean> dacInfoList = new ArrayList<>();
    private LensManager mLensManager;
    private CameraBean mCameraBean;
    private DeviceConfig deviceConfig;
    private boolean isVideoPlay = false;
    private boolean isOldDevice;
    private DialogHelper mLoadingDialog;
    public boolean supportRd;
    private int ctrlPtzSpeed = 10;// 焦距范围1.0 ~ 10.0，值越大速度越慢。
    private ImageView mLessButton;
    private ImageView mPlusButton;

    private List<LensBean> mLensList;
    private TextView mLiveVideoLenText;
    private SlidingView mSlidingView;
    private ArcScaleView arcScaleView;


    private View mHuman_region_title_rl;
    private TextView mTime_slot_1_time;
    private TextView mTime_slot_1_week;
    private TextView mTime_slot_2_time;
    private TextView mTime_slot_2_week;
    private View mTime_1_group;
    private View mTime_2_group;
    private View mAdded_group;
    private View white_light_on_time_group;
    private CheckBox mTime_slot_1_checked;
    private CheckBox mTime_slot_2_checked;
    private ArrayList<MultilightTimeDataBase> mCurrentMultiLightTime;
    private View mAdded_view;
    private LiveVideoHandler mHandler;

    @ViewById
    ZJMediaRenderView hmMediaRenderView;
    @ViewById
    RockerView rocker_view;
    @ViewById
    RecyclerView recycler_view;
    @ViewById
    TextView camera_name;
    @ViewById
    TextView land_camera_name;
    @ViewById
    TextView double_screen_camera_name;
    @ViewById
    ImageButton preset_imgBtn;
    @ViewById
    ConstraintLayout ptz_layout;
    @ViewById
    View control_content_layout;
    @ViewById
    View disable_view;
    @ViewById
    RelativeLayout no_dac_view;

    @AnimationRes
    Animation slide_up_alpha_out;

    private MyRecyclerAdapter recyclerAdapter;
    protected String deviceName;

    /**
     * Needs at least two lenses; with none or one the zoom controls are hidden and nothing below
     * runs. Must run after initMonitorTimePeriodEvent, which looks up arcScaleView and
     * mSlidingView.
     */
    private void initLensView(boolean isResetZoom) {
        mLensList = mCameraBean.getLensList();
        if (mLensList == null || mLensList.size() < 2){
            isShowSlidingView(false);
            return;
        }
        isShowSlidingView(true);

        // Pinch zoom is turned off so that only the slider and arc control set the zoom scale.
        hmMediaRenderView.enableGestureZoom(false);
        // Sort lenses by ascending focal length
        Collections.sort(mLensList, new Comparator<LensBean>() {
            @Override
            public int compare(LensBean lensBean, LensBean t1) {
                if (lensBean.getFocalLength() > t1.getFocalLength()) {
                    return 1;
                } else if (lensBean.getFocalLength() < t1.getFocalLength()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        // After the sort, index 0 is the shortest focal length and index 1 the next; any further
        // lenses are ignored.
        int minLensId = mLensList.get(0).getLensId();
        int maxLensId = mLensList.get(1).getLensId();
        // Zoom ratio between the two lenses, e.g. focal lengths 2.0 and 6.0 give a maxScale of
        // 3.0.
        final float maxScale = (float) (mLensList.get(1).getFocalLength() / mLensList.get(0).getFocalLength());
        ZJLog.e(TAG, "initLensView: cameraBean.getCurLensId():" + mCameraBean.getCurLensId());
        // Only the reset branch pushes the scale to the render view; the other branches just make
        // the controls match the lens already in use.
        if (isResetZoom) {
            arcScaleView.setCurrenDistance("1.0");
            mSlidingView.setCurrentLen(1.0f);
            setLiveVideoLenText(1.0f);
            hmMediaRenderView.setZoomScale(1.0f, true);
        } else if (mCameraBean.getCurLensId() == minLensId) {
            arcScaleView.setCurrenDistance("1.0");
            mSlidingView.setCurrentLen(1.0f);
            setLiveVideoLenText(1.0f);
        } else {
            arcScaleView.setCurrenDistance("" + maxScale);
            mSlidingView.setCurrentLen(maxScale);
            setLiveVideoLenText(maxScale);
        }


        mSlidingView.setOnSelectLinsener(new SlidingView.SelectListener() {
            @Override
            public void onValueSelected(float value) {
                setLiveVideoLenText(value);
                // Exactly 1.0 keeps speed 10; otherwise the integer part sets it, e.g. 3.5 gives
                // (10 - 3 + 1) / 2 = 4, 1.5 gives 5, and 10.0 gives 0.
                if (value == 1.0f) {
                    ctrlPtzSpeed = 10;
                } else {
                    ctrlPtzSpeed = (10 - (int) value + 1) / 2;
                }
                ZJLog.d("onShowUiListerner", "ctrlPtzSpeed = " + ctrlPtzSpeed);
            }

            @Override
            public void onLensChanged(float scale) {
                ZJLog.i(TAG, " scale:" + scale);
                hmMediaRenderView.setZoomScale(scale, false);
                // Returning to 1.0 sets the scale again 2000 ms later; this is skipped while
                // mHandler is null.
                if (scale == 1.0f) {
                    if (mHandler != null) {
                        mHandler.postDelayed(this::resetZoom, 2000);
                    }
                }
            }

            private void resetZoom() {
                hmMediaRenderView.setZoomScale(1.0f, false);
            }
        });

        arcScaleView.setOnSelectLinsener(new ArcScaleView.SelectListener() {
            @Override
            public void onValueChanged(float scale) {
                ZJLog.i(TAG, " scale:" + scale);
                hmMediaRenderView.setZoomScale(scale, false);
            }

            @Override
            public void onClick() {
                // Tapping the arc toggles: at exactly 1.0 it jumps to maxScale, from any other
                // value it goes back to 1.0, with the change applied through the render view's
                // true flag.
                float toScale = 1f;
                float currentDistance = arcScaleView.getCurrentDistance();
                if (currentDistance == 1.0f) {
                    toScale = maxScale;
                }
                arcScaleView.setCurrenDistance("" + toScale);
                hmMediaRenderView.setZoomScale(toScale, true);
            }
        });


    }

    private void initMonitorTimePeriodEvent() {
        mAdded_view.setOnClickListener(view -> onAddTimeSlotClick(view));

        if (!ZJViewerSdk.getInstance().getOldInstance().isOldDevice(mDeviceId)) {
            // The add button shows only for a device that is not awakeable and has an empty slot
            // list. An awakeable device also hides the white-light time group.
            if (!DeviceManager.getInstance().isAwakeable(mDeviceId) && mCurrentMultiLightTime != null && mCurrentMultiLightTime.size() < 1) {
                mAdded_group.setVisibility(View.VISIBLE);
            } else {
                mAdded_group.setVisibility(View.GONE);
                if (DeviceManager.getInstance().isAwakeable(mDeviceId)) {
                    white_light_on_time_group.setVisibility(View.GONE);
                }
            }

            // Each saved slot fills its own row, so with two entries both rows end up visible.
            for (MultilightTimeDataBase base : mCurrentMultiLightTime) {
                setCancelBtnColor(true);
                initMultiLigheVjew(base);
            }
        }
        arcScaleView = findViewById(R.id.arcScaleView);
        mSlidingView = findViewById(R.id.slidingView);
        // Slider range tops out at 10, matching the 1.0 to 10.0 zoom range used for ctrlPtzSpeed.
        mSlidingView.setMaxValue(10);
        mPlusButton = findViewById(R.id.plus_double_camer);
        mLessButton = findViewById(R.id.cut_double_camer);
        mLiveVideoLenText = findViewById(R.id.live_video_len_text);
        mPlusButton.setOnClickListener(view -> onPlusButtonClick(view));

        mLessButton.setOnClickListener(view -> onLessButtonClick(view));
    }

    private void initMultiLigheVjew(MultilightTimeDataBase base) {
        // Slot 1 and slot 2 are told apart only by policy id; entries with any other id leave both
        // rows unchanged.
        if (base.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) {// 白光灯时间段1
            mTime_1_group.setVisibility(View.VISIBLE);
            String[] hourAndMinuteText = base.getHourAndMinute().split(":");
            // An empty hour part counts as 0; Integer.parseInt throws on any other text that is
            // not a number.
            int startHour = TextUtils.isEmpty(hourAndMinuteText[0]) ? 0 : Integer.parseInt(hourAndMinuteText[0]);
            int duration = !TextUtils.isEmpty(base.getDuration()) ? Integer.parseInt(base.getDuration()) : 0;
            // Holds the end hour, start plus duration wrapped past midnight, e.g. "22:30" with
            // duration 4 gives 26 % 24 = 2 and shows "22:30-02:30".
            int startIndex = startHour + duration;
            if (startIndex > 23) {
                startIndex = startIndex % 24;
            }

            String hourText = startIndex < 10 ? "0" + startIndex : String.valueOf(startIndex);
            // Without a minute part after ":" the time text is left as it was; the end minute
            // copies the start minute, padded to two digits.
            if (hourAndMinuteText.length > 1) {
                String minute = hourAndMinuteText[1].length() < 2 ? "0" + hourAndMinuteText[1] : hourAndMinuteText[1];
                mTime_slot_1_time.setText(base.getHourAndMinute().concat("-").concat(hourText + ":" + minute));
            }
            mTime_slot_1_week.setText(base.getWeekText());
            mTime_slot_1_checked.setChecked(base.isOpenFlag());
            // With a single slot the other row is hidden so that no empty row shows.
            if (mCurrentMultiLightTime.size() == 1) {
                mTime_2_group.setVisibility(View.GONE);
            }
        } else if (base.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3.intValue()) {// 白光灯时间段2
            mTime_2_group.setVisibility(View.VISIBLE);
            String[] hourAndMinuteText = base.getHourAndMinute().split(":");
            int endIndex = 0;
            if (!TextUtils.isEmpty(hourAndMinuteText[0])) {
                int startHour = Integer.parseInt(hourAndMinuteText[0]);
                int duration = !TextUtils.isEmpty(base.getDuration()) ? Integer.parseInt(base.getDuration()) : 0;
                endIndex = startHour + duration;
            }
            if (endIndex > 23) {
                endIndex = endIndex % 24;
            }

            String hourText = endIndex < 10 ? "0" + endIndex : String.valueOf(endIndex);
            if (hourAndMinuteText.length > 1) {
                String minute = hourAndMinuteText[1].length() < 2 ? "0" + hourAndMinuteText[1] : hourAndMinuteText[1];
                mTime_slot_2_time.setText(base.getHourAndMinute().concat("-").concat(hourText + ":" + minute));
            }
            mTime_slot_2_week.setText(base.getWeekText());
            mTime_slot_2_checked.setChecked(base.isOpenFlag());
            if (mCurrentMultiLightTime.size() == 1) {
                mTime_1_group.setVisibility(View.GONE);
            }
        }
    }

    private void initPresetLayout() {
        boolean containsPreset = ZJViewerSdk.getInstance().getPresetInstance().isSupportPreset(mDeviceId);
        if (AppConfig.obtain(this).isPresetPage() && containsPreset && DeviceUtils.isPresetSupported(mDeviceId)) {
            preset_imgBtn.setVisibility(View.VISIBLE);
            if (!DeviceManager.getInstance().containsDevice(mDeviceId)) {
                if (AppConfig.obtain(this).isPresetPage() && containsPreset && DeviceUtils.isPresetSupported(mDeviceId)) {
                    added_preset_icon.setVisibility(View.VISIBLE);
                }
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The fragment is added into control_content_layout once and only shown on later
            // calls; both listeners are set again on every call.
            if (presetFragment == null) {
                presetFragment = new PresetFragment();
                Bundle bundle = new Bundle();
                bundle.putString("deviceID", mDeviceId);
                presetFragment.setArguments(bundle);
                transaction.add(R.id.control_content_layout, presetFragment);
            } else {
                transaction.show(presetFragment);
            }
            transaction.commit();
            presetFragment.setPtzStausListener(new PtzStatusListener<PresetModel>() {
                @Override
                public void onPtzStatus(int status, PresetModel presetModel) {
                    // Status 1 locks the rocker and the preset icon and puts the slider back to
                    // 1.0; any other status unlocks them and moves the slider to the preset's
                    // focal length when it is 1 or more. Float.parseFloat throws if the focal
                    // length is not numeric.
                    if (status == 1) {
                        rocker_view.setEnable(false);
                        added_preset_icon.setEnabled(false);
                        mSlidingView.setCurrentLen(1.0f);
                    } else {
                        rocker_view.setEnable(true);
                        added_preset_icon.setEnabled(true);
                        if (presetModel != null && Float.parseFloat(presetModel.getFocalLength()) >= 1) {
                            mSlidingView.setCurrentLen(Float.parseFloat(presetModel.getFocalLength()));
                            new StringBuilder().append("model.getFocalLength = ").append(presetModel.getFocalLength());
                        }
                    }
                }
            });
            if (presetFragment != null) {
                presetFragment.setOnClickPrestListener(new ItemClickListener<PresetModel>() {
                    @Override
                    public void onItemToggle(Boolean status, PresetModel presetModel) {
                        if (status) {
                            disable_view.setVisibility(View.VISIBLE);
                        } else {
                            disable_view.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onItemClick(PresetModel presetModel) {
                        // Presets with a focal length below 1 are raised to "1.0" so they never
                        // fall under the slider's lowest value.
                        if (presetModel != null && Float.parseFloat(presetModel.getFocalLength()) < 1) {
                            presetModel.setFocalLength("1.0");
                        }
                        if (mSlidingView != null) {
                            mSlidingView.setCurrentLen(1.0f);
                            mSlidingView.setCurrentLen(1.0f);
                        }
                    }
                });
            }

        }
    }

    private void initRecyclerView() {
        refreshDACRecyclerView();
        DacItemTouchCallback dacItemTouchCallback = new DacItemTouchCallback();
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dacItemTouchCallback);
        recyclerAdapter = new MyRecyclerAdapter(this, mDeviceId, dacInfoList);
        // Three columns, scrolling vertically; ItemTouchHelper adds the drag handling from
        // DacItemTouchCallback.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler_view.setAdapter(recyclerAdapter);
        recycler_view.setLayoutManager(gridLayoutManager);
        itemTouchHelper.attachToRecyclerView(recycler_view);
        no_dac_view.setOnClickListener(this);
        boolean isHubConnect = v1.DeviceConfigManager.getInstance().getDeviceConfig(mDeviceId).getIoTHubInfo().isHubConnect();
        // The adapter is told about the hub only when both supportRd is set and the hub reports
        // connected.
        if (supportRd && isHubConnect) {
            recyclerAdapter.onHubConnected();
        }
    }

    private void isShowSlidingView(boolean isShow) {
        // Showing is ignored while the PTZ layout is GONE; hiding always goes through.
        if (isShow && ptz_layout.getVisibility() == View.GONE) {
            return;
        }
        // The sliding zoom controls are hidden while the control content layout is shown
        if (control_content_layout.getVisibility() == View.VISIBLE) {
            isShow = false;
        }
        // Null checks are needed because these views are only looked up in
        // initMonitorTimePeriodEvent and may not exist yet.
        View view = findViewById(R.id.double_device);
        if (view != null) {
            view.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (mSlidingView != null) {
            mSlidingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (mPlusButton != null) {
            mPlusButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (mLessButton != null) {
            mLessButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (mLiveVideoLenText != null) {
            mLiveVideoLenText.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private void onAddTimeSlotClick(View view) {
        MultilightTimeDataBase base = new MultilightTimeDataBase();
        // With one slot saved, the new slot takes the other policy id; with none, or with two, it
        // takes slot 1.
        if (mCurrentMultiLightTime.size() == 1) {
            for (MultilightTimeDataBase timeDataBase : mCurrentMultiLightTime) {
                if (timeDataBase.getPolicyId() == DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue()) {
                    base.setPolicyId(DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_3.intValue());
                } else {
                    base.setPolicyId(DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue());
                }
            }
        } else {
            base.setPolicyId(DefaultPolicyIDEnum.TIME_WHITE_LAMP_CTRL_1.intValue());
        }
        base.setDeviceID(mDeviceId);
        startTimeSlotActivity(base, false);
    }

    private void onDeviceSettingResult(ActivityResult result) {
        // The name is read again from deviceConfig so all three title views show a name changed in
        // settings.
        deviceName = deviceConfig.getDeviceInfo().getDeviceName();
        double_screen_camera_name.setText(deviceName);
        camera_name.setText(deviceName);
        land_camera_name.setText(deviceName);
    }

    private boolean onUpTouch(View view, MotionEvent motionEvent) {
        // Press starts moving up and release stops it; returning false leaves the event unconsumed
        // for the view's own handling.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                VirtualJoysticControlStart(VRVirtualJoysticDirection.Up);
                break;
            case MotionEvent.ACTION_UP:
                VirtualJoysticControlStop();
                break;
        }
        return false;
    }

    private boolean onDownTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                VirtualJoysticControlStart(VRVirtualJoysticDirection.Down);
                break;
            case MotionEvent.ACTION_UP:
                VirtualJoysticControlStop();
                break;
        }
        return false;
    }

    private void captureVideoFrame(ObservableEmitter<Bitmap> emitter) throws Exception {
        Bitmap bitmap = hmMediaRenderView.captureVideoImage();
        // With no frame or no emitter nothing is emitted, so onBitmapCaptured never runs and the
        // loading dialog is closed here.
        if (emitter != null && bitmap != null) {
            emitter.onNext(bitmap);
        } else {
            KdToast.showToast(R.string.load_url_fail_tips);
            mLoadingDialog.dismissAll();
        }
    }

    private void onBitmapCaptured(Bitmap bitmap) throws Exception {
        // The frame is compressed before it is stored as a preset, and the dialog closes only
        // after that.
        BitmapUtils.Companion.getInstance().compressImage(bitmap);
        addPresetPosition(bitmap);
        mLoadingDialog.dismissAll();
    }

    private void hideHumanRegionTitle() {
        // The animation is set before hiding so the slide-out plays as the view goes GONE.
        mHuman_region_title_rl.setAnimation(slide_up_alpha_out);
        mHuman_region_title_rl.setVisibility(View.GONE);
    }

    private void startVoiceTalk() {
        // Voice is enabled on the render view before talking starts.
        hmMediaRenderView.activateVoice();
        startTalk();
    }

    private void toggleSlotChecked(boolean isOne, View buttonView) {
        // Flips the checkbox of the chosen slot, slot 1 when isOne, slot 2 otherwise, then closes
        // the menu.
        if (isOne) {
        	mTime_slot_1_checked.setChecked(!mTime_slot_1_checked.isChecked());
        }
        if (!isOne){
        	mTime_slot_2_checked.setChecked(!mTime_slot_2_checked.isChecked());
        }
        mBuilder.dismiss();
    }
    private void editTimeSlot(MultilightTimeDataBase base, View view){
        startTimeSlotActivity(base, true);
        mBuilder.dismiss();
    }

    private void releaseVideoView() {
        if (hmMediaRenderView != null) {
            // The last frame is taken before stopStream and destroy, after which the view has no
            // frame to give.
            if (isVideoPlay) {
                Bitmap bitmap = hmMediaRenderView.captureVideoImage();
                if (bitmap != null) {
                    Bitmap screenshot;
                // Frames from a panoramic lens go through DeviceUtils.adjustBitmap before being
                // cached.
                if(DeviceManager.getInstance().isPanoramicLens(mDeviceId)) {
                    screenshot = DeviceUtils.adjustBitmap(bitmap);
                }else{
                    screenshot = bitmap;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The cached snapshot and its time in epoch milliseconds are written on
                        // the UI thread, keyed per device.
                        SnapshotImageCache.getInstance().updateSnapshot(mDeviceId, screenshot);
						EasySP.init(BaseApplication.getInstance()).putString(
                        "get_screenshot_time"+mDeviceId, String.valueOf(System.currentTimeMillis()));
                    }
                });
                }
            }
            hmMediaRenderView.stopStream();
            hmMediaRenderView.destroy();
        }
     	if (recyclerAdapter!=null){
        	recyclerAdapter.release();
     	}
        if (mLensManager != null) {
            // Switches the device back to lens 0; on success the zoom controls are rebuilt to
            // match without resetting zoom.
            mLensManager.setDefaultLens(mDeviceId,0, true, new IResultCallback() {
                @Override
                public void onSuccess() {
                    LiveVideoActivity.this.initLensView(false);
                    ZJLog.d("setDefaultLensId", "setDefaultLensId success");
                }

                @Override
                public void onError(int errorCode) {
                    ZJLog.d("setDefaultLensId", "setDefaultLensId failed errorCode =" + errorCode);
                }
            });
        }

    }


}
