package com.torrelia.care.viewer.main;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.alibc.MultiLightScheduler;
import com.torrelia.care.viewer.databinding.GroupLiveVideoMainBinding;
import com.torrelia.care.viewer.preset.PresetFragment;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.dataBase.MultilightTimeDataBase;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.utiles.DensityUtils;
import com.torrelia.framwork.utiles.DialogHelper;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.viewModle.MultiLightViewModle;
import com.torrelia.grouping.callBack.VideoDeviceItemClick;
import com.torrelia.grouping.data.bean.LocalDataGroupBean;
import com.torrelia.grouping.uihelp.PrimaryVideoUIHelp;
import com.torrelia.grouping.uihelp.QuaternaryVideoUIHelp;
import com.torrelia.grouping.uihelp.SecondaryVideoUIHelp;
import com.torrelia.grouping.uihelp.StreamThreeVideoUIHelp;
import com.torrelia.grouping.uihelp.VideoUIHelp;
import com.torrelia.framwork.manager.LocalDataCleaner;
import java.util.ArrayList;

@BindEventBus
public class GroupLiveVideoActivity1 extends BaseActivity
        implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener, VideoDeviceItemClick, CompoundButton.OnCheckedChangeListener {
    public boolean isShared;
    protected String mDeviceId;
    protected String groupId;
    public boolean playAudio;
    ZJMediaRenderView hmMediaRenderView;
    public boolean irAuto = true;
    public int promptType;
    public int orientationStatus = 1;
    boolean isZoomed;
    boolean recording;
    Runnable hideRunnable;
    Animation alpha_in;
    ConstraintLayout video_bg_layout;
    LinearLayout record_capture_prompt_layout, land_record_capture_prompt_layout, quality_btn_ll, land_quality_btn_ll;
    TextView record_capture_prompt_label, land_record_capture_prompt_label, current_quality_tv, land_current_quality_tv;
    View infrared_setting, light_setting, disable_view;
    /*灯光*/
    ImageView light_ir_iv, light_auto_iv, light_open_10_iv, light_open_6_iv, light_open_3_iv, light_open_1_iv, new_light_auto_iv, new_light_ir_iv, ir_auto_iv, ir_close_10_iv;
    ImageButton record_imgBtn;
    ImageView landscape_record_video;
    RelativeLayout land_control_img_rl, relative_down;
    protected IrAutoHandler handler;
    private LocalDataGroupBean mCreentBean;
    private PresetFragment presetFragment;
    private boolean isRockerViewMove; //摇杆是否移动
    private boolean mIsZoom; //是否全屏
    private boolean isOldDevice;//判断是否是老设备
    private boolean isOnline;
    private View mNew_light_setting;
    private int position;
    private GroupLiveVideoMainBinding mBinding;
    private MultiLightScheduler mWhiteLightTimePeriodMannage;
    private ArrayList<MultilightTimeDataBase> mCurrentMultiLightTime;
    private PrimaryVideoUIHelp mVideoUIHelp1;
    private SecondaryVideoUIHelp mVideoUIHelp2;
    private StreamThreeVideoUIHelp mVideoUIHelp3;
    private QuaternaryVideoUIHelp mVideoUIHelp4;
    private MultiLightViewModle mMultiLightViewModle;
    private DialogHelper mLoadingDialog;
    private View mScreenAllLl;
    public int lightInterval;

    /**
     * Toggles the selected tile between filling the video area and sitting back in the 2x2 grid.
     * isZoomed is read as the state before the toggle and flipped at the end, so the branches
     * below use "!isZoomed" to mean "now expanding".
     */
    public void screenAll(View v) {
        if (TextUtils.isEmpty(mDeviceId)) {
            return;
        }
        // The quality index is stored per device under deviceId + "StreamIndex" and defaults to 1.
        // Only 2 shows the HD label; 1 or any other value shows VGA.
        int currentIndex = EasySP.getInstance(this).getInt(mDeviceId + "StreamIndex", 1);
        land_current_quality_tv.setText(
                currentIndex == 2 ? R.string.streamer_qulity_label_hd : R.string.streamer_qulity_label_vga);
        getCurrentSelectVideo(mDeviceId).setQualityText(
                currentIndex == 2 ? R.string.streamer_qulity_label_hd : R.string.streamer_qulity_label_vga);
        current_quality_tv.setText(
                currentIndex == 2 ? R.string.streamer_qulity_label_hd : R.string.streamer_qulity_label_vga);
        int streamType = getCurrentSelectVideo(mDeviceId).getStreamType();
        boolean isLandscape = false;
        // 2 is Configuration.ORIENTATION_LANDSCAPE.
        if (getResources().getConfiguration().orientation == 2) {
            isLandscape = true;
        }
        // For an offline device the tile's background is cleared and the portrait quality button
        // is shown, unless the device has a single stream. For an online device the control icon
        // colours are updated for the current zoom state.
        if (!isOnline) {
            if (getCurrentVideo(streamType).getRenderView() != null) {
                getCurrentVideo(streamType).getRenderView().setBackground(null);
            }
            if (EasySP.getInstance(this).readInt(mDeviceId + "StreamIndex") == 2) {
                setDeviceStreamUI(2);
            }
            if (!isLandscape) {
                if (!isOneStream()) {
                    quality_btn_ll.setVisibility(View.VISIBLE);
                }
            }
        } else {
            setImageColor(v, streamType, isZoomed);
        }

        int toRight = 0;
        int toTop = 0;
        int toBottom = 0;
        int toLeft = 0;
        // 视频真实布局 1 左上   2 右上 3 左下  4 右下
        ConstraintLayout.LayoutParams params = null;
        View view = null;
        // streamType picks one of the four tiles. The margins computed here are applied to that
        // tile's layout params further down.
        if (streamType == 1) {
            view = mBinding.firstVideoLayout.getRoot();
            params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            // Expanding: all margins are zero, so the tile covers the whole area. Its time OSD is
            // drawn at size 14.
            if (!isZoomed) {
                toRight = 0;
                toLeft = 0;
                toBottom = 0;
                toTop = 0;
                videoZoomUIHind(true,false,false,false,false);
                if (getCurrentVideo(streamType).getRenderView() != null) {
                    getCurrentVideo(streamType).getRenderView().changeTimeOSDSize(14);
                }
            } else {
                // Returning to the grid: only the edges facing neighbouring tiles get 1 dp. For
                // example, top-left tile 1 gets right = 1 and bottom = 1, so a 1 dp gap separates
                // it from tiles 2 and 3. The OSD shrinks to size 6.
                toTop = 0;
                toLeft = 0;
                toBottom = 1;
                toRight = 1;
                quality_btn_ll.setVisibility(View.GONE);
                if (getCurrentVideo(streamType).getRenderView() != null) {
                    getCurrentVideo(streamType).getRenderView().changeTimeOSDSize(6);
                }
            }
        } else if (streamType == 2) {
            view = mBinding.secondVideoLayout.getRoot();
            params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            if (!isZoomed) {
                toLeft = 0;
                toTop = 0;
                toBottom = 0;
                toRight = 0;
                videoZoomUIHind(false,true,false,false,false);
                if (getCurrentVideo(streamType).getRenderView() != null) {
                    getCurrentVideo(streamType).getRenderView().changeTimeOSDSize(14);
                }
            } else {
                toLeft = 1;
                toTop = 0;
                toBottom = 1;
                toRight = 0;
                quality_btn_ll.setVisibility(View.GONE);
                if (getCurrentVideo(streamType).getRenderView() != null) {
                    getCurrentVideo(streamType).getRenderView().changeTimeOSDSize(6);
                }
            }
        } else if (streamType == 3) {
            view = mBinding.thirdVideoLayout.getRoot();
            params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            if (!isZoomed) {
                toRight = 0;
                toLeft = 0;
                toBottom = 0;
                toTop = 0;
                videoZoomUIHind(false,false,true,false,false);
                if (getCurrentVideo(streamType).getRenderView() != null) {
                    getCurrentVideo(streamType).getRenderView().changeTimeOSDSize(14);
                }
            } else {
                toTop = 1;
                toLeft = 0;
                toBottom = 0;
                toRight = 1;
                quality_btn_ll.setVisibility(View.GONE);
                if (getCurrentVideo(streamType).getRenderView() != null) {
                    getCurrentVideo(streamType).getRenderView().changeTimeOSDSize(6);
                }
            }
        } else if (streamType == 4) {
            view = mBinding.fourthVideoLayout.getRoot();
            params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            if (!isZoomed) {
                toTop = 0;
                toLeft = 0;
                toBottom = 0;
                toRight = 0;
                videoZoomUIHind(false,false,false,true,false);
                if (getCurrentVideo(streamType).getRenderView() != null) {
                    getCurrentVideo(streamType).getRenderView().changeTimeOSDSize(14);
                }
            } else {
                toTop = 1;
                toLeft = 1;
                toBottom = 0;
                toRight = 0;
                quality_btn_ll.setVisibility(View.GONE);
                if (getCurrentVideo(streamType).getRenderView() != null) {
                    getCurrentVideo(streamType).getRenderView().changeTimeOSDSize(6);
                }
            }
        }
        // Going back to the grid always switches the device to stream 1 and writes 1 back as its
        // stored index. Any HD choice made while expanded is dropped.
        if (isZoomed) {
            videoZoomUIHind(true,true,true,true,true);
            getCurrentSelectVideo(mDeviceId).switchStream(1);
            EasySP.getInstance(this).putInt(mDeviceId + "StreamIndex", 1);
            if (getCurrentVideo(streamType).getRenderView() != null) {
                getCurrentVideo(streamType).getRenderView().setBackgroundResource(R.drawable.test_select_shape);
            }

        } else {
            // 1 is Configuration.ORIENTATION_PORTRAIT. The quality button is only restored in
            // portrait.
            if (getResources().getConfiguration().orientation == 1) {
                if (!isOneStream()) {
                    quality_btn_ll.setVisibility(View.VISIBLE);
                }
            }
        }
        if (!isZoomed) {
            params.rightMargin = DensityUtils.dp2px(this, 0);
            params.bottomMargin = DensityUtils.dp2px(this, 0);
            params.leftMargin = DensityUtils.dp2px(this, 0);
            params.topMargin = DensityUtils.dp2px(this, 0);
            view.setLayoutParams(params);
            mBinding.screenAllIv.setImageResource(R.mipmap.comeback_fourscreen);
            mBinding.landControlLayout.landScreenAllIv.setImageResource(R.mipmap.comeback_fourscreen);
            // mIsZoom ends up equal to the flipped isZoomed. setSelectStatus reads it to stop
            // switching devices while a tile is expanded.
            mIsZoom = true;
        } else {
            params.rightMargin = DensityUtils.dp2px(this, toRight);
            params.bottomMargin = DensityUtils.dp2px(this, toBottom);
            params.leftMargin = DensityUtils.dp2px(this, toLeft);
            params.topMargin = DensityUtils.dp2px(this, toTop);
            view.setLayoutParams(params);
            mBinding.screenAllIv.setImageResource(R.drawable.multiscreen_comeout);
            mBinding.landControlLayout.landScreenAllIv.setImageResource(R.drawable.multiscreen_comeout);
            mIsZoom = false;
        }
        isZoomed = !isZoomed;
        video_bg_layout.requestLayout();

    }

    /**
     * The overlay is forced visible when no device is selected, or when the selected one is busy,
     * offline or has its camera closed. isShow is honoured only when all three checks pass.
     */
    public void setDisableViewVisible(boolean isShow) {
        if (!TextUtils.isEmpty(mDeviceId)) {
            VideoUIHelp videoUIHelp = getCurrentSelectVideo(mDeviceId);
            if (videoUIHelp != null) {
                boolean isBusy = videoUIHelp.isBusy();
                boolean isOnline = videoUIHelp.isOnline();
                boolean isOpenCamere = ZJViewerSdk.getInstance().newDeviceInstance(mDeviceId).getCamInfo().isCameraOpenFlag();
                if (disable_view != null) {
                    if (!isBusy && isOnline && isOpenCamere) {
                        disable_view.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    } else {
                        disable_view.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            if (disable_view != null) {
                disable_view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The loading dialog is shown before the light request is sent.
     */
    public void setLightAuto(View v) {
        mLoadingDialog.showLoading(this);
        setLightAuto();
    }

    /**
     * Keeps the flag and both the portrait and landscape record icons in step.
     */
    public void setRecordUI(boolean recording) {
        this.recording = recording;
        if (recording) {
            record_imgBtn.setImageResource(R.drawable.recording_on_select);
            landscape_record_video.setImageResource(R.drawable.land_record_on_selector);
        } else {
            record_imgBtn.setImageResource(R.drawable.recording_off_selector);
            landscape_record_video.setImageResource(R.drawable.land_record_off_selector);
        }
    }

    /**
     * Going offline also hides relative_down, but coming back online does not show it again.
     */
    public void setRelativeUI(boolean isOnline, View v) {
        this.isOnline = isOnline;
        if (isOnline) {
            land_quality_btn_ll.setVisibility(View.VISIBLE);
            land_control_img_rl.setVisibility(View.VISIBLE);
            mScreenAllLl.setVisibility(View.VISIBLE);
        } else {
            land_quality_btn_ll.setVisibility(View.GONE);
            land_control_img_rl.setVisibility(View.GONE);
            relative_down.setVisibility(View.GONE);
            mScreenAllLl.setVisibility(View.GONE);
        }
    }

    /**
     * Exactly the helper whose type matches the argument gets the dp_2 value and the highlight
     * shape. All others are reset to dp_0 and background 0, which clears it. Helpers without a
     * render view are skipped.
     */
    public void setRenderBG(VideoUIHelp videoUIHelp) {
        if ((videoUIHelp instanceof PrimaryVideoUIHelp)) {
            if (mVideoUIHelp1.getRenderView() != null) {
                mVideoUIHelp1.setVolume(getResources().getDimensionPixelSize(R.dimen.dp_2));
                mVideoUIHelp1.getRenderView().setBackgroundResource(R.drawable.test_select_shape);
            }
        } else {
            if (mVideoUIHelp1.getRenderView() != null) {
                mVideoUIHelp1.setVolume(getResources().getDimensionPixelSize(R.dimen.dp_0));
                mVideoUIHelp1.getRenderView().setBackgroundResource(0);
            }
        }

        if ((videoUIHelp instanceof SecondaryVideoUIHelp)) {
            if (mVideoUIHelp2.getRenderView() != null) {
                mVideoUIHelp2.setVolume(getResources().getDimensionPixelSize(R.dimen.dp_2));
                mVideoUIHelp2.getRenderView().setBackgroundResource(R.drawable.test_select_shape);
            }
        } else {
            if (mVideoUIHelp2.getRenderView() != null) {
                mVideoUIHelp2.setVolume(getResources().getDimensionPixelSize(R.dimen.dp_0));
                mVideoUIHelp2.getRenderView().setBackgroundResource(0);
            }
        }

        if ((videoUIHelp instanceof StreamThreeVideoUIHelp)) {
            if (mVideoUIHelp3.getRenderView() != null) {
                mVideoUIHelp3.setVolume(getResources().getDimensionPixelSize(R.dimen.dp_2));
                mVideoUIHelp3.getRenderView().setBackgroundResource(R.drawable.test_select_shape);
            }
        } else {
            if (mVideoUIHelp3.getRenderView() != null) {
                mVideoUIHelp3.setVolume(getResources().getDimensionPixelSize(R.dimen.dp_0));
                mVideoUIHelp3.getRenderView().setBackgroundResource(0);
            }
        }
        if ((videoUIHelp instanceof QuaternaryVideoUIHelp)) {
            if (mVideoUIHelp4.getRenderView() != null) {
                mVideoUIHelp4.setVolume(getResources().getDimensionPixelSize(R.dimen.dp_2));
                mVideoUIHelp4.getRenderView().setBackgroundResource(R.drawable.test_select_shape);
            }
        } else {
            if (mVideoUIHelp4.getRenderView() != null) {
                mVideoUIHelp4.setVolume(getResources().getDimensionPixelSize(R.dimen.dp_0));
                mVideoUIHelp4.getRenderView().setBackgroundResource(0);
            }
        }
    }

    /**
     * position and the tile UI are updated before the zoom check. While a tile is expanded,
     * though, the device, group and controls keep the previous selection.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setSelectStatus(int position, String groupId, String deviceId) {
        this.position = position;
        setVideoUIStatus(position);
        /*不是全屏停掉摇杆转动*/
        if (mIsZoom) {
            return;
        }
        // A moving rocker is stopped only when selection moves to a different device or to an
        // empty slot. It is left running while the preset fragment reports cruising.
        if (((isRockerViewMove && !TextUtils.isEmpty(deviceId) && !deviceId.equals(mDeviceId)) || (isRockerViewMove && TextUtils.isEmpty(deviceId)))) {
            if (presetFragment != null && presetFragment.isItCruising()) {
                return;
            }
            ZJViewerSdk.getInstance().newDeviceInstance(deviceId).stopCtrlPtz(new IResultCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int i) {

                }
            });
        }
        // Must run before mDeviceId is overwritten, because it compares against the previously
        // selected device.
        if (!TextUtils.isEmpty(mDeviceId) && !mDeviceId.equals(deviceId)) {
            resetLandRightReckerUI();
        }
        this.groupId = groupId;
        this.mDeviceId = deviceId;
        if (!TextUtils.isEmpty(mDeviceId)) {
            isOldDevice = ZJViewerSdk.getInstance().getOldInstance().isOldDevice(mDeviceId);
        }
        // The rocker is reinitialised even for an empty slot. The rest of the method needs a
        // device id.
        initRockerView();
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        // When playAudio is false, voice is activated on the newly selected tile.
        if (!playAudio) {
            getCurrentSelectVideo(mDeviceId).getRenderView().activateVoice();
        }
        VideoUIHelp selectVideoUiHelp = getCurrentSelectVideo(deviceId);
        loadDeviceConfig(mDeviceId);
        selectVideoUiHelp.setRenderBackground();
        if (selectVideoUiHelp.isOnline()) {
            initViews();
        } else {
            showDeviceCloseRl(false);
        }
        VideoUIHelp videoUIHelp = getCurrentSelectVideo(deviceId);
        setStreamIndexUI();
        if (videoUIHelp != null) {
            //激活声音，并将声音切换到最新选中的view上
            if (hmMediaRenderView != null) {
                // The render view reference moves to the new tile only if one was already held. A
                // null field stays null.
                hmMediaRenderView = videoUIHelp.getRenderView();
                hmMediaRenderView.activateVoice();
            }
        }
        mCreentBean = getCreentBean(position);
        setShareText();
        refreshDACRecyclerView();
        // Open infrared and light panels belong to the previous device, so they are closed on
        // every switch.
        if (infrared_setting.getVisibility() == View.VISIBLE) {
            infrared_setting.setVisibility(View.GONE);
        }
        if (light_setting.getVisibility() == View.VISIBLE) {
            light_setting.setVisibility(View.GONE);
        }
        if (mNew_light_setting.getVisibility() == View.VISIBLE) {
            mNew_light_setting.setVisibility(View.GONE);
        }
        // 初始化多灯组身参数
        if (!isOldDevice) {
            // Multi-light state is rebuilt only for devices not reported as old. For old devices
            // the previous objects are left as they were.
            mWhiteLightTimePeriodMannage = MultiLightScheduler.create(BaseApplication.getInstance(), mDeviceId);
            mMultiLightViewModle = new MultiLightViewModle(mDeviceId);
            mCurrentMultiLightTime = mMultiLightViewModle.getTimePolicyList();
            getLightInterval();
            initMonitorTimePeriodEvent();
        }

    }

    /**
     * Shared devices show the owner's name. An empty name falls back to the default label.
     * Otherwise the tip is cleared.
     */
    public void setShareText() {
        if (isShared && mCreentBean != null) {
            String name = LocalDataCleaner.getInstance(this).getOwnerName(mCreentBean.getOwnerID());
            mBinding.shareTipTv.setText(String.format(getString(R.string.share_by_other_people_label),
                    TextUtils.isEmpty(name) ? getResources().getString(R.string.share_default_people_label) : name));
        } else {
            mBinding.shareTipTv.setText("");
        }
    }

    /**
     * Same index-to-label rule as screenAll: 2 is HD, anything else (default 1) is VGA.
     */
    public void setStreamIndexUI() {
        int currentIndex = EasySP.getInstance(this).getInt(mDeviceId + "StreamIndex", 1);
        land_current_quality_tv.setText(
                currentIndex == 2 ? R.string.streamer_qulity_label_hd : R.string.streamer_qulity_label_vga);
        current_quality_tv.setText(
                currentIndex == 2 ? R.string.streamer_qulity_label_hd : R.string.streamer_qulity_label_vga);
        getCurrentSelectVideo(mDeviceId).setQualityText(
                currentIndex == 2 ? R.string.streamer_qulity_label_hd : R.string.streamer_qulity_label_vga);
    }

    /**
     * promptType 2 marks the save-video prompt. The layout for the current orientation is the one
     * animated in.
     */
    public void  showCapturePrompt() {
        promptType = 2;
        if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) {
            record_capture_prompt_label.setText(getResources().getString(R.string.client_save_video_suc_tips));
            record_capture_prompt_layout.startAnimation(alpha_in);
            record_capture_prompt_layout.setVisibility(View.VISIBLE);
        } else {
            land_record_capture_prompt_label.setText(getResources().getString(R.string.client_save_video_suc_tips));
            land_record_capture_prompt_layout.startAnimation(alpha_in);
            land_record_capture_prompt_layout.setVisibility(View.VISIBLE);
        }
        // Removing the pending hide first means a repeated capture restarts the 5000 ms timer.
        // Without it, an earlier hide would cut the new prompt short.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 5 * 1000);

    }

    public void showInfraredSetting() {
        infrared_setting.setVisibility(View.VISIBLE);
        // When irAuto is true, ir_close_10_iv is shown selected and ir_auto_iv unselected; when
        // false, the reverse.
        if (irAuto) {
            ir_close_10_iv.setImageResource(R.mipmap.select);
            ir_auto_iv.setImageResource(R.drawable.unselect);
        } else {
            ir_close_10_iv.setImageResource(R.drawable.unselect);
            ir_auto_iv.setImageResource(R.mipmap.select);
        }

    }

    /**
     * Old devices clear all old-panel options and keep the lightInterval value already held. Other
     * devices read a fresh lightInterval from the scheduler and rebuild the time rows.
     */
    public void showLightSetting(View v) {
        if (ZJViewerSdk.getInstance().getOldInstance().isOldDevice(mDeviceId)) {
            light_setting.setVisibility(View.VISIBLE);
            light_open_1_iv.setImageResource(R.drawable.unselect);
            light_open_3_iv.setImageResource(R.drawable.unselect);
            light_open_6_iv.setImageResource(R.drawable.unselect);
            light_open_10_iv.setImageResource(R.drawable.unselect);
            light_auto_iv.setImageResource(R.drawable.unselect);
            light_ir_iv.setImageResource(R.drawable.unselect);
        } else {
            // Created lazily in case setSelectStatus skipped it, so lightInterval and
            // mCurrentMultiLightTime are set before use.
            if (mWhiteLightTimePeriodMannage == null) {
                mWhiteLightTimePeriodMannage = MultiLightScheduler.create(BaseApplication.getInstance(), mDeviceId);
                mMultiLightViewModle = new MultiLightViewModle(mDeviceId);
                mCurrentMultiLightTime = mMultiLightViewModle.getTimePolicyList();
            }
            lightInterval = mWhiteLightTimePeriodMannage.getLightInterval(mDeviceId);
            new_light_auto_iv.setImageResource(R.drawable.unselect);
            new_light_ir_iv.setImageResource(R.drawable.unselect);
            mNew_light_setting.setVisibility(View.VISIBLE);
            for (MultilightTimeDataBase multilightTimeDataBase : mCurrentMultiLightTime) {
                initMultiLigheVjew(multilightTimeDataBase);
            }

        }
        // Codes 100 to 103 always mark views on the old panel. 104 and 105 choose the old or new
        // panel by isOldDevice, which setSelectStatus sets. Any other value leaves every option
        // unselected.
        switch (lightInterval) {
            case 100:
                light_open_1_iv.setImageResource(R.mipmap.select);
                break;
            case 101:
                light_open_3_iv.setImageResource(R.mipmap.select);
                break;
            case 102:
                light_open_6_iv.setImageResource(R.mipmap.select);
                break;
            case 103:
                light_open_10_iv.setImageResource(R.mipmap.select);
                break;
            case 104:
                if (isOldDevice) {
                    light_auto_iv.setImageResource(R.mipmap.select);
                } else new_light_auto_iv.setImageResource(R.mipmap.select);
                break;
            case 105:
                if (isOldDevice) {
                    light_ir_iv.setImageResource(R.mipmap.select);
                } else new_light_ir_iv.setImageResource(R.mipmap.select);
                break;
            default:
                break;
        }
    }

}
