/*
 * Renders a device's video stream as a series of still images, decoded from bytes that the SDK
 * writes into a shared buffer, inside a pinch-zoom image view with a time overlay. Callers first
 * call setMediaDescribe to set the stream id and size the buffer, then startRealTimeStream or
 * startRecordStream to set the device id, the OSD flag and the play day. After that, each
 * requestRender call posts a message that makes getVideoFrame run on the main looper.
 * getVideoFrame fills frameData and frameInfo, fires the first-frame and timestamp callbacks,
 * writes the overlay text when supportOSD is false, and shows the decoded bitmap. stop and destroy
 * drop render requests that are still queued, and captureVideoImage builds its image from the last
 * frame bytes, the last bitmap or the layout's drawing cache.
 */
package com.evlevio.smarthome.viewer.business.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean;
import com.evlevio.smarthome.viewer.callback.IGetTimeZoneCallback;
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;
import com.evlevio.smarthome.viewer.internal.view.PinchImageView;
import com.evlevio.smarthome.viewer.util.ZJUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * @desc 预览
 */
public class ImagePlayView extends FrameLayout {

    private final String TAG = "ImagePlayView";
    private ConstraintLayout mConstraintLayout;
    private PinchImageView pinchImageView;

    private Bitmap bitmap;

    private Context mContext;

    /**
     * Stream id sent to the SDK on every frame fetch; only setMediaDescribe sets it, so it is 0
     * until that runs.
     */
    private int mStreamId;
    /**
     * 设备当前屏幕可见高度
     */
    private float mScreenHeight;

    /**
     * 设备当前屏幕可见宽度
     */
    private float mScreenWidth;

    /**
     * Runs frame fetches on the looper passed in, which init sets to the main looper, so
     * getVideoFrame and its view updates run there whichever thread calls requestRender; message
     * code 1000 is the only one it acts on.
     */
    private static class FrameHandler extends Handler {

        private WeakReference<ImagePlayView> weakTarget;
        private ImagePlayView view;

        public FrameHandler(Looper mainLooper, ImagePlayView view) {
            super(mainLooper);
            weakTarget = new WeakReference<>(view);
            // The field takes a direct reference from the weak one at construction, and
            // handleMessage uses that field.
            this.view = weakTarget.get();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // An exception from fetching, decoding or updating views is logged here, so
                    // one bad frame does not escape into the looper; a null frameData would throw
                    // at frameData.length, so setMediaDescribe must run before rendering.
                    try{
                        view.getVideoFrame();
                    }catch (Exception e){
                        e.printStackTrace();
                        ZJLog.e("ImagePlayView", "getVideoFrame exception: "+e.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private FrameHandler myHandler;

    public ImagePlayView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Buffer the SDK writes each encoded frame into; only setMediaDescribe allocates or grows it,
     * and both getVideoFrame and captureVideoImage decode its full length.
     */
    private byte[] frameData;
    /**
     * Four ints filled on each fetch; index 0 is read as the frame timestamp, and index 1 must be
     * positive for the frame to be used.
     */
    private int[] frameInfo = new int[4];

    /**
     * 获取视频帧并渲染
     */
    private void getVideoFrame() {
        // The SDK result is 0 on success, but frameInfo[1] is checked first, so a fetch with
        // frameInfo[1] <= 0 returns before the result code is looked at.
        int result = ZJViewerSdk.getInstance().getStreamInstance().
                getVideoFrame(mStreamId, frameData, frameInfo);

        if (frameInfo[1] <= 0) {
            return;
        }
        if (result != 0) {
            //获取失败
            return;
        }
        // Fires once per start or stop cycle, because startRealTimeStream, startRecordStream and
        // stop clear the flag; it is set only while a callback is registered, so a callback added
        // later still gets the next good frame.
        if (!hasCallFirstFrame) {
            if (firstVideoFrameShowCallback != null) {
                hasCallFirstFrame = true;
                firstVideoFrameShowCallback.onFirstVideoFrameShow();
                ZJLog.e(TAG, "onFirstVideoFrameShow");
            }
        }
        // A timestamp of zero or less skips both the timestamp callback and the overlay update, so
        // the previous overlay text stays.
        if (frameInfo[0] > 0) {
            if (timeStampChangedCallback != null) {
                timeStampChangedCallback.onTimeStampChanged(frameInfo[0]);
            }
            // This view writes the overlay only when supportOSD is false: live streams show the
            // current clock in dstArea, and recordings show playDay plus the frame time.
            if (!supportOSD) {
                if (isRealTimeStream) {
                    showRealTimeOSD();
                } else {
                    showRecordOSD(frameInfo[0]);
                }
            }
        }

        // A null decode result still lets the zoom check below run, then returns before the image
        // is replaced, so the previous frame stays on screen.
        bitmap = BitmapFactory.decodeByteArray(frameData, 0, frameData.length);
        int width = bitmap != null ? bitmap.getWidth() : 0;
        int height = bitmap != null ? bitmap.getHeight() : 0;

        // Resets zoom once per orientation switch. The flag records which orientation the last
        // reset was for, so later frames leave the user's zoom alone.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && isDefaultScale) {
            // Example: starting in portrait (flag true) and switching to landscape, the first
            // frame resets and sets the flag to false, and later landscape frames match neither
            // branch.
            pinchImageView.reset();
            isDefaultScale = false;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT && !isDefaultScale) {
            pinchImageView.reset();
            isDefaultScale = true;
        }

        if (bitmap == null) {
            return;
        }

        //门铃图片模式特殊处理
        if (mDeviceType == DeviceTypeEnum.PICTURE_DOORBELL) {

            pinchImageView.setImageBitmap(bitmap);

        } else {
            pinchImageView.setImageBitmap(bitmap);
        }


    }

    /**
     * True means the last reset was for portrait; it starts true to match the default orientation,
     * so the first reset comes with the first landscape frame.
     */
    private boolean isDefaultScale = true;
    private boolean isScale = true;

    /**
     * Holds a Configuration orientation constant; values other than PORTRAIT and LANDSCAPE match
     * neither reset branch, so zoom is left alone.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Only stores the value and forwards it to the image view; the zoom reset waits until the next
     * rendered frame.
     */
    public void orientationChanged(int orientation) {
        this.orientation = orientation;
        pinchImageView.orientationChanged(orientation);
    }


    //按照设定的width缩放
    public Bitmap setImgSize(Bitmap bm, float newWidth) {
        // A null bitmap returns null before the image view's matrix is touched.
        if (null == bm) {
            return null;
        }

        //原始图片宽高
        float width = bm.getWidth();
        float height = bm.getHeight();

        //缩放比例
        float scale = newWidth / width;

        // Uniform scale so the width becomes newWidth: a 640x480 bitmap with newWidth 1080 gets
        // scale 1.6875 and comes out 1080x810.
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        if (mDeviceType != DeviceTypeEnum.PICTURE_DOORBELL) {
            // For non-doorbell devices the same scale is also written into the image view's
            // mOuterMatrix, a side effect on top of the returned bitmap.
            pinchImageView.mOuterMatrix.set(matrix);
        }

        //设置后的图片
        Bitmap b = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);


        return b;

    }

    private ZJMediaRenderView.FirstVideoFrameShowCallback firstVideoFrameShowCallback;
    private ZJMediaRenderView.TimeStampChangedCallback timeStampChangedCallback;
    /**
     * Set only by startRealTimeStream, so doorbell handling applies only after a live start.
     */
    private DeviceTypeEnum mDeviceType;

    public ImagePlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public ImagePlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    /**
     * Can be called from any thread, because it only posts code 1000; each call queues its own
     * fetch, and calls are not merged.
     */
    public void requestRender() {
        myHandler.sendEmptyMessage(1000);
    }

    /**
     * If the first frame has passed with no callback set, the flag is still false, so a callback
     * registered now fires on the next good frame.
     */
    public void setFirstVideoFrameShowCallback(ZJMediaRenderView.FirstVideoFrameShowCallback firstVideoFrameShowCallback) {
        this.firstVideoFrameShowCallback = firstVideoFrameShowCallback;
    }

    /**
     * With a non-empty area both values are stored; otherwise only dstArea falls back to the
     * phone's default zone id and dstZone keeps its value.
     */
    public void setTimeZone(String area, String zone) {
        if (!TextUtils.isEmpty(area)) {
            dstZone = zone;
            dstArea = area;

        } else {
            dstArea = TimeZone.getDefault().getID();
        }

        // Each call sets a new focus listener in place of the old one; on gaining focus it asks
        // the device stored in deviceId at that moment for its zone, and the answer calls
        // setTimeZone again.
        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getZoneAndTime(new IGetTimeZoneCallback() {
                        @Override
                        public void onSuccess(boolean autoSync, String timeServer, int dst, String area, String zone) {
                            setTimeZone(area, zone);
                        }

                        // An error leaves the current zone unchanged.
                        @Override
                        public void onError(int errorCode) {

                        }
                    });

                }
            }
        });
    }

    /**
     * The value goes to TextView.setTextSize, which reads it as a size in scaled pixels, not as a
     * factor of the current size.
     */
    public void changeTimeOSDSize(float scale) {
        if (osdTextView != null) {
            osdTextView.setTextSize(scale);
        }
    }

    private boolean hasCallFirstFrame = false;
    private TextView osdTextView;
    /**
     * These defaults hold until setTimeZone runs; the overlay reads only dstArea.
     */
    private String dstZone = "GMT+08";
    private String dstArea = "Asia/Shanghai";

    private void init(Context context) {
        mContext = context;

        // Screen size is read once here and not updated on rotation; mScreenWidth is the target
        // width for doorbell captures.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        myHandler = new FrameHandler(Looper.getMainLooper(), this);
        // Inflating with this view as root attaches the layout's children directly to it, and
        // initView then looks them up.
        View view = LayoutInflater.from(context).inflate(R.layout.hm_image_play_main, this);
        initView(view);

    }

    private void initView(View view) {
        mConstraintLayout = view.findViewById(R.id.container);
        pinchImageView = view.findViewById(R.id.play_iv);
        osdTextView = view.findViewById(R.id.osd_tv);
        // FIT_XY stretches each frame to the view's bounds; live doorbell streams switch to
        // CENTER.
        pinchImageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    private String deviceId;
    private String playDay;
    private SimpleDateFormat simpleDateFormat;

    public void startRealTimeStream(String deviceId) {
        this.isRealTimeStream = true;
        this.deviceId = deviceId;
        // Camera info comes from the native layer on each start, and its OSD flag decides whether
        // this view writes the overlay.
        CameraBean camInfo = NativeDevice.getInstance().getCamInfo(deviceId);
        this.supportOSD = camInfo.isSupportOSD();
        ZJLog.i(TAG, "startRealTimeStream supportOSD: " + supportOSD);

        hasCallFirstFrame = false;
        mDeviceType = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo().getDeviceType();
        // Doorbell frames are drawn unscaled in the center, and the overlay is constrained to both
        // parent edges so it centers horizontally.
        if (mDeviceType == DeviceTypeEnum.PICTURE_DOORBELL) {
            pinchImageView.setScaleType(ImageView.ScaleType.CENTER);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) osdTextView.getLayoutParams();
            layoutParams.startToStart = ConstraintSet.PARENT_ID;
            layoutParams.endToEnd = ConstraintSet.PARENT_ID;
        }
    }

    private boolean isRealTimeStream;
    /**
     * Starts true, so no overlay text is written until a start call reads the camera info.
     */
    private boolean supportOSD = true;

    public void startRecordStream(String deviceId, String time) {
        this.isRealTimeStream = false;
        this.deviceId = deviceId;
        CameraBean camInfo = NativeDevice.getInstance().getCamInfo(deviceId);
        this.supportOSD = camInfo.isSupportOSD();

        try {
            // Keeps the text before the first space; a time with no space is kept whole, and a
            // null time throws, is caught, and leaves the previous playDay in place.
            playDay = time.split(" ")[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZJLog.i(TAG, "playDay: " + playDay);

        hasCallFirstFrame = false;
    }


    /**
     * The buffer is sized on the first call, at width*height*3/2. With no description that is
     * 1920*1080*3/2 = 3,110,400 bytes. Later calls grow it only when the new size is larger.
     */
    public void setMediaDescribe(int streamId, StreamDescBean streamDescBean) {

        // The stream id is stored even when the buffer keeps its size.
        mStreamId = streamId;
        int width = 1920;
        int height = 1080;
        // With a description present, its video width and height replace the 1920x1080 default.
        if (streamDescBean != null) {
            width = streamDescBean.getVideoParam().getVideoWidth();
            height = streamDescBean.getVideoParam().getVideoHeight();
        }
        // Example: a 640x360 stream after a 1080p first call needs 345,600 bytes, which is less
        // than 3,110,400, so the larger buffer is reused.
        if (frameData == null || frameData.length < width * height * 3 / 2) {
            frameData = new byte[width * height * 3 / 2];
        }
    }


    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        // Click listeners are attached to the image view, not to this layout.
        pinchImageView.setOnClickListener(listener);
    }


    public void stop() {
        ZJLog.i(TAG, "stop");
        hasCallFirstFrame = false;
        // Clearing every message drops render requests already queued, so no frame is drawn until
        // requestRender is called again.
        myHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 销毁播放器
     */
    public void destroy() {
        ZJLog.i(TAG, "destroy");
        // Only stops; the buffer and views are kept, so a later start and requestRender render
        // again.
        stop();

    }

    private void showRealTimeOSD() {

        if (!isRealTimeStream) {
            return;
        }
        // timeMode 0 with a non-empty deviceId gives the 24-hour pattern; other cases use the
        // 12-hour one, and timeMode 1 also appends AM or PM.
        int timeMode = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo().getTimeMode();

        SimpleDateFormat simpleDateFormat;
        if (!TextUtils.isEmpty(deviceId) && timeMode == 0) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        } else {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
        }
        // Formats in the dstArea zone rather than the phone's own; an id that TimeZone does not
        // know falls back to GMT.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(dstArea));

        String timeNow = simpleDateFormat.format(new Date());
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(dstArea), Locale.getDefault());
        // AM or PM comes from a separate Calendar in the same zone.
        if (timeMode == 1) {
            if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                timeNow += " AM";
            } else {
                timeNow += " PM";
            }
        }
        osdTextView.setText(timeNow);
    }

    private void showRecordOSD(long frameTime) {
        if (isRealTimeStream) {
            return;
        }
        // Joins the day saved by startRecordStream with the frame time as ZJUtil formats it.
        String generateTime = ZJUtil.generateTime(frameTime);
        String timeNow = playDay + " " + generateTime;

        osdTextView.setText(timeNow);
    }

    /**
     * The type is only logged; frames are drawn as bitmaps whatever it is.
     */
    public void setRenderType(ZJMediaRenderView.VideoRenderType zjMediaRenderViewType) {
        ZJLog.i(TAG, "setRenderType: " + zjMediaRenderViewType);
    }


    /**
     * Returns null when there is no buffer; otherwise it decodes the last frame bytes when
     * supportOSD is true, scales the last bitmap to the screen width for doorbells, or copies the
     * layout's drawing cache, which includes the overlay.
     */
    public Bitmap captureVideoImage() {

        ZJLog.i(TAG, "captureVideoImage");
        if (frameData == null || frameData.length == 0) {
            ZJLog.i(TAG, "captureVideoImage return null");
            return null;
        }
        //注意这里是OSD的截屏
        if (supportOSD) {
            return BitmapFactory.decodeByteArray(frameData, 0, frameData.length);
        }
        //门铃图片模式时特殊处理
        if (mDeviceType == DeviceTypeEnum.PICTURE_DOORBELL) {
            // bitmap is the last decoded frame; if it is null, null is returned.
            return setImgSize(bitmap, mScreenWidth);
        }
        // Turning the cache on lets getDrawingCache draw the layout; a null cache falls back to
        // decoding the frame bytes.
        mConstraintLayout.setDrawingCacheEnabled(true);
        Bitmap cacheBitmap = mConstraintLayout.getDrawingCache();
        if (cacheBitmap == null) {
            ZJLog.e(TAG, "getDrawingCache null");
            return BitmapFactory.decodeByteArray(frameData, 0, frameData.length);
        }
        // 创建一个拷贝
        Bitmap btm = Bitmap.createBitmap(cacheBitmap);
        //关闭绘图缓存
        mConstraintLayout.setDrawingCacheEnabled(false);
        //销毁cache
        mConstraintLayout.destroyDrawingCache();

        // A copy is returned because the cache bitmap is destroyed just above.
        return btm;
    }

    /**
     * Called on the main looper with frameInfo[0], for each successful fetch with a positive
     * timestamp, before the frame is decoded.
     */
    public void setTimeStampChangedCallback(ZJMediaRenderView.TimeStampChangedCallback timeStampChangedCallback) {
        this.timeStampChangedCallback = timeStampChangedCallback;
    }

    public void setVisibleState() {
    }
}
