/*
 * Shows one event: device name, id, creation time, up to three recognized faces with their label
 * names, and the event image, plus a button that opens TimerLineActivity at the event time.
 * onCreate reads the EventBean and the "ap_mode" flag from the intent. In AP mode the device id
 * comes from the intent and ApImageLoader loads the image; otherwise the id comes from the event
 * and the image frames are downloaded from cloud storage. A successful download starts a
 * main-looper loop on message 1000 that shows each frame for 500 ms and wraps around, until
 * onDestroy removes the pending message. Face names are resolved against an AI group list fetched
 * once into faceLabelList, with a per-label remote query as fallback.
 */
package com.torrelia.care.viewer.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.api.IZJViewerAI;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.FaceLabelBean;
import com.evlevio.smarthome.viewer.callback.IFaceLabelInfoCallback;
import com.evlevio.smarthome.viewer.callback.IImageCloudCallback;
import com.evlevio.smarthome.viewer.constant.EventType;
import com.evlevio.smarthome.viewer.glide.GlideImageManager;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.glide.ApImageLoader;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.framwork.manager.CloudImageManager;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.timeLine.TimerLineActivity;
import com.torrelia.framwork.utiles.BitmapUtils;
import com.torrelia.framwork.utiles.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import com.torrelia.framwork.manager.DeviceConfigManager;

/**
 * 功能描述：消息详情
 */
public class MessageDetailsActivity extends BaseActivity {

    private EventBean mEvent;
    private String mDeviceId;
    private TextView device_name_tv;
    private TextView device_id_tv;
    private TextView event_createtime_tv;
    private Button view_event_btn;
    private ImageView event_image_iv;
    private ViewGroup.LayoutParams event_image_params;
    private boolean apMode;
    /**
     * Starts empty, so the frame loop shows nothing until a download result replaces this list.
     */
    private List<Bitmap> imageList = new ArrayList<>();
    /**
     * imageIndex is the position of the next frame in imageList, and the frame handler advances
     * it.
     */
    int count, imageIndex, PAGE_NO = 0;
    private final int PAGE_SIZE = 100;
    /**
     * Null means the AI group list has not been requested yet. getFaceLabelName sets it to an
     * empty list before requesting, so only one group-list request is made.
     */
    List<FaceLabelBean> faceLabelList;

    /**
     * Each 1000 message shows frame imageIndex, schedules the next 1000 message 500 ms later and
     * advances the index. With three frames, the order is 0, 1, 2, 0, 1, and so on. An empty list
     * shows nothing and schedules nothing, which ends the loop.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                dismissDialog();
                if (imageList != null && imageList.size() > 0) {
                    if (imageIndex >= imageList.size()) {
                        imageIndex = 0;//播完了，从头开始播。
                    }
                    Bitmap bitmap = imageList.get(imageIndex);
                    // The frame is scaled to the image view's current width. A null result skips
                    // the frame, but the loop still continues.
                    bitmap = BitmapUtils.Companion.getLazyInstance().scaleBitmapToWidth(MessageDetailsActivity.this, bitmap, event_image_iv.getWidth());
                    if (bitmap != null) {
                        ViewGroup.LayoutParams layoutParams = event_image_iv.getLayoutParams();
                        // The view height follows the scaled frame, which replaces the 16:9 height
                        // set in initView.
                        layoutParams.height = bitmap.getHeight();
                        event_image_iv.setLayoutParams(layoutParams);
                        event_image_iv.setImageBitmap(bitmap);
                    }
                    handler.sendEmptyMessageDelayed(1000, 500);
                    imageIndex++;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra is replaced by an empty EventBean, so later getters and the title lookup
        // always have a bean to read.
        mEvent = getIntent().getParcelableExtra("intent_event_bean");
        if (mEvent == null) {
            mEvent = new EventBean();
        }
        ZJLog.i(TAG, "event: " + mEvent.toString());
        setContentView(false, R.layout.message_details_layout);
        setTitleContent(getEventTypeTitle(mEvent));
        apMode = getIntent().getBooleanExtra("ap_mode", false);
        String deviceId = getIntent().getStringExtra("deviceId");
        if (apMode) {
            //apmode，可以直接拿到deviceId
            mDeviceId = deviceId;
        } else {
            mDeviceId = mEvent.getDeviceId();
        }
        // initView must run before getEventImage, because getEventImage passes event_image_iv to
        // the loaders.
        initView();
        getEventImage();
    }

    private void getEventImage() {
        if (apMode) {
            ApImageLoader.getInstance().loadEventImage(this, mDeviceId, mEvent.getLocalEid(), mEvent.getCloudEid(), event_image_iv, R.mipmap.demo_video_thumbnail);
        } else {
            // The cloud image is identified by name and time from the intent. When no name is
            // given, CloudImageManager looks one up from the device id and that time.
            String image_name = getIntent().getStringExtra("image_name");
            String image_time = getIntent().getStringExtra("image_time");
            if (TextUtils.isEmpty(image_name)) {
                image_name = CloudImageManager.Companion.getInstance().findImageName(mDeviceId, image_time);
            }
            ZJViewerSdk.getInstance().newImageInstance(mDeviceId).downloadCloudImage(image_name, image_time, new IImageCloudCallback() {
                @Override
                public void onSuccess(List<Bitmap> bitmapList) {
                    // A null or empty result, or one that comes after the screen is gone, starts no
                    // slideshow, and the view keeps its current content.
                    if (bitmapList == null || bitmapList.size() == 0 || isDestroyed()) {
                        return;
                    }
                    imageList = bitmapList;
                    // The first 1000 message starts the frame loop on the main looper.
                    handler.sendEmptyMessage(1000);
                }

                @Override
                public void onError(int errorCode) {

                }
            });
        }
    }

    /**
     * Maps the event type to a title string resource. DOORBELL and INNER_DOORBELL share one title,
     * and any type not listed gets the motion label, the same as MOTION.
     */
    private int getEventTypeTitle(EventBean eventBean) {
        int eventType = eventBean.getEventType();
        if (eventType == EventType.MOTION.intValue()) {
            return R.string.alarm_motion_detect_label;
        } else if (eventType == EventType.HUMAN_DETECT.intValue()) {
            return R.string.push_body_detected_alert_title;
        } else if (eventType == EventType.EBIKE.intValue()) {
            return R.string.non_motor_vehicle_detection;
        } else if (eventType == EventType.DEVICE_ONLINE.intValue()) {
            return R.string.message_type_online_label;
        } else if (eventType == EventType.DEVICE_OFFLINE.intValue()) {
            return R.string.message_type_offline_label;
        } else if (eventType == EventType.HUMAN_ALARM.intValue()) {
            return R.string.setting_body_sensor_label;
        } else if (eventType == EventType.DOOR_ALARM.intValue()) {
            return R.string.setting_gate_sensor_label;
        } else if (eventType == EventType.SMOKE_ALARM.intValue()) {
            return R.string.setting_smoke_sensor_label;
        } else if (eventType == EventType.GAS_ALARM.intValue()) {
            return R.string.setting_gas_sensor_label;
        } else if (eventType == EventType.FACE.intValue()) {
            return R.string.alarm_face_detect_label;
        } else if (eventType == EventType.DOORBELL.intValue() || eventType == EventType.INNER_DOORBELL.intValue()) {
            return R.string.rings_alarm;
        }
        return R.string.alarm_motion_detect_label;
    }

    private void initView() {
        device_name_tv = findViewById(R.id.device_name_tv);
        device_id_tv = findViewById(R.id.device_id_tv);
        event_createtime_tv = findViewById(R.id.event_createtime_tv);
        event_image_iv = findViewById(R.id.event_image_iv);
        event_image_params = event_image_iv.getLayoutParams();

        View item1View = findViewById(R.id.item1);
        View item2View = findViewById(R.id.item2);
        View item3View = findViewById(R.id.item3);

        ImageView imageViewOne = findViewById(R.id.round_image_view1);
        ImageView imageViewTwo = findViewById(R.id.round_image_view2);
        ImageView imageViewThree = findViewById(R.id.round_image_view3);

        TextView faceNameOne = findViewById(R.id.item1_name);
        TextView faceNameTwo = findViewById(R.id.item2_name);
        TextView faceNameThree = findViewById(R.id.item3_name);

        // Only the first three faces are shown. Indexes 0, 1 and 2 make item1, item2 and item3
        // visible, load that face's cloud image and resolve its label name. Any further faces are
        // only logged.
        List<EventBean.FaceInfo> eventBeanFaceInfoList = mEvent.getFaceInfoList();
        if (eventBeanFaceInfoList != null) {
            for (int i = 0; i < eventBeanFaceInfoList.size(); i++) {
                EventBean.FaceInfo faceInfo = eventBeanFaceInfoList.get(i);
                ZJLog.i(TAG, "event faceInfo:" + faceInfo.toString());
                String faceFileID = faceInfo.getFaceFileID();
                String labelName = faceInfo.getLabelName();
                if (i == 0) {
                    item1View.setVisibility(View.VISIBLE);
                    GlideImageManager.getInstance().requestCloudFaceImage(this, mDeviceId, faceFileID, imageViewOne, R.drawable.user_icon);
                    getFaceLabelName(faceInfo.getFaceLabelId(), faceNameOne);
                } else if (i == 1) {
                    item2View.setVisibility(View.VISIBLE);
                    GlideImageManager.getInstance().requestCloudFaceImage(this, mDeviceId, faceFileID, imageViewTwo, R.drawable.user_icon);
                    getFaceLabelName(faceInfo.getFaceLabelId(), faceNameTwo);
                } else if (i == 2) {
                    item3View.setVisibility(View.VISIBLE);
                    GlideImageManager.getInstance().requestCloudFaceImage(this, mDeviceId, faceFileID, imageViewThree, R.drawable.user_icon);
                    getFaceLabelName(faceInfo.getFaceLabelId(), faceNameThree);
                }
            }
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The image takes the screen width minus 24 dp, with a 16:9 height from integer math. For
        // example, on a 1080 px screen where 24 dp is 72 px, the width is 1008 and the height is
        // 1008 * 9 / 16 = 567.
        event_image_params.width = dm.widthPixels - DensityUtils.dip2px(this, 24);
        event_image_params.height = event_image_params.width * 9 / 16;
        event_image_iv.setLayoutParams(event_image_params);

        view_event_btn = findViewById(R.id.view_event_btn);
        view_event_btn.setOnClickListener(this);
        // The button text depends on whether the screen was opened in AP mode.
        if (apMode) {
            view_event_btn.setText(R.string.message_details_review_streamer_video_tips);
        } else {
            view_event_btn.setText(R.string.view_video);
        }
        String deviceName = DeviceManager.getInstance().getDeviceName(mDeviceId);
        // Falls back to the default new-device name when DeviceManager has no name for this id.
        device_name_tv.setText(!TextUtils.isEmpty(deviceName) ?
                deviceName : getResources().getString(R.string.default_new_device_name));
        device_id_tv.setText(mDeviceId);
        event_createtime_tv.setText(mEvent.getCreateTime());
    }

    /**
     * The first call creates the empty list and requests the group list, passing this label and
     * view to MessageDetailsActivity$AIGroupListCallback. Later calls resolve right away against
     * whatever the list holds at that moment. If the group list has not arrived yet, that list is
     * empty, and showFaceName falls back to the remote query.
     */
    private void getFaceLabelName(String label, TextView nameView) {
        ZJLog.i(TAG, "getFaceLabelName label: " + label);
        if (faceLabelList == null) {
            faceLabelList = new ArrayList<>();
            IZJViewerAI newAIInstance = ZJViewerSdk.getInstance().newAIInstance(mDeviceId);
            newAIInstance.getAIGroupList(new MessageDetailsActivity$AIGroupListCallback(this, newAIInstance, label, nameView));
        } else {
            showFaceName(label, nameView);
        }
    }

    /**
     * Checks each group's own label id first, and a match there stops the search. Otherwise the
     * group's sub-label ids are checked, and a sub-label match displays the parent group's name.
     */
    final void showFaceName(String label, TextView nameView) {
        String faceLabelName = "";
        for (FaceLabelBean faceLabelBean : faceLabelList) {
            if (label.equals(faceLabelBean.getFaceLabelID())) {
                faceLabelName = faceLabelBean.getFaceLabelName();
                ZJLog.i(TAG, "find label from father list, name: " + faceLabelName);
                break;
            }
            List<String> subLabelIDList = faceLabelBean.getSubLabelIDList();
            if (subLabelIDList == null || subLabelIDList.size() == 0) {
                continue;
            }
            for (String sonLabel : subLabelIDList) {
                if (label.equals(sonLabel)) {
                    faceLabelName = faceLabelBean.getFaceLabelName();
                    ZJLog.i(TAG, "find label from sub list, use father name: " + faceLabelName);
                    break;
                }
            }
        }
        // An empty result, including one from an empty list, triggers a remote getFaceLabelInfo
        // query. On error the view keeps its current text.
        if (TextUtils.isEmpty(faceLabelName)) {
            ZJLog.i(TAG, "find label failed by local, so find remote");
            ZJViewerSdk.getInstance().newAIInstance(mDeviceId).getFaceLabelInfo(label, new IFaceLabelInfoCallback() {
                @Override
                public void onSuccess(FaceLabelBean faceLabelBean) {
                    ZJLog.i(TAG, "getFaceLabelInfo:" + faceLabelBean.toString());
                    nameView.setText(faceLabelBean.getFaceLabelName());
                }

                @Override
                public void onError(int errorCode) {
                    ZJLog.i(TAG, "getFaceLabelInfo error:" + errorCode);
                }
            });
        } else {
            nameView.setText(faceLabelName);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Both modes open the timeline with the device id, name, fisheye flag and the event
        // creation time as "given_time". AP mode uses mode 1002 without a groupId, and cloud mode
        // uses mode 1003 with the group id that DeviceManager finds for the device.
        if (id == R.id.view_event_btn) {
            DeviceConfigManager.getInstance().getDevice(mDeviceId).getDeviceInfo().getDeviceType();
            Intent intent = new Intent(this, TimerLineActivity.class);
            if (apMode) {
                intent.putExtra("deviceId", mDeviceId);
                intent.putExtra("device_name", DeviceManager.getInstance().getDeviceName(mDeviceId));
                intent.putExtra("time_line_mode", 1002);
                intent.putExtra("given_time", mEvent.getCreateTime());
                intent.putExtra("isfisheyecamera", DeviceManager.getInstance().isPanoramicLens(mDeviceId));
            } else {
                intent.putExtra("groupId", DeviceManager.getInstance().getGroupIdByDevice(mDeviceId));
                intent.putExtra("deviceId", mDeviceId);
                intent.putExtra("device_name", DeviceManager.getInstance().getDeviceName(mDeviceId));
                intent.putExtra("time_line_mode", 1003);
                intent.putExtra("given_time", mEvent.getCreateTime());
                intent.putExtra("isfisheyecamera", DeviceManager.getInstance().isPanoramicLens(mDeviceId));
            }
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending 1000 messages ends the frame loop, so no frame is drawn after the
        // activity is destroyed.
        handler.removeMessages(1000);
    }
}
