/*
 * Shows a push notification's title, body and time as a full-screen alert, and can play decoded
 * image frames in a loop at 500 ms per frame. getImages splits a byte array of length-prefixed
 * images into bitmaps and posts message 1000. The handler then shows one frame per tick and
 * re-posts itself until onDestroy removes the message. NotificationManager's full-screen alert
 * flag is off while the activity exists. The app button opens AdvertisingActivity and the close
 * icon finishes with a fade.
 */
package com.torrelia.care.viewer.push.mediapush;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.ad.AdvertisingActivity;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.framwork.utiles.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class GIFShowActivity extends BaseActivity {

    private TextView titleView;
    private TextView bodyView;
    private TextView timeView;
    private ImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Holds the last decoded frame; every frame is also kept in imageList.
     */
    private Bitmap encodeBitmap;
    private String title;
    private String body;
    private String time;
    private String did;
    private String cloudImageFileId;
    /**
     * Frames in display order, read by the handler on the main looper.
     */
    private List<Bitmap> imageList = new ArrayList<>();

    private void finishActivity() {
        finish();
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
    }

    /**
     * Bytes skipped at the start of the array before the first size field; their content is not
     * read.
     */
    private final int bufferHeadOffset = 4;
    /**
     * Width of the size field that precedes each image.
     */
    private final int imageSizeBufferOffset = 4;
    private int mRequestId;

    /**
     * Walks 4 skipped bytes, then repeated [4-byte size][image bytes]; in a 30-byte array with
     * size 10 at offset 4, bytes 8 to 17 form one frame, and then a size of 20 at offset 18
     * exceeds the 8 bytes left and stops the walk, keeping the frame already decoded.
     */
    private void getImages(byte[] images) {
        imageList.clear();
        // Arrays shorter than 8 bytes return before message 1000 is posted, so the progress bar
        // stays visible.
        if (images.length < bufferHeadOffset + imageSizeBufferOffset) {
            return;
        }
        int pos = bufferHeadOffset;
        while (pos < images.length) {
            if (images.length - pos < imageSizeBufferOffset) {
                break;
            }
            byte[] buffer = new byte[imageSizeBufferOffset];
            System.arraycopy(images, pos, buffer, 0, imageSizeBufferOffset);
            int imageSize = DeviceUtils.bytesToInt(buffer);
            // Stops at the first size that is zero, negative or longer than the bytes remaining,
            // which keeps arraycopy inside the array.
            if (imageSize <= 0 || imageSize > images.length - pos - imageSizeBufferOffset) {
                break;
            }
            buffer = new byte[imageSize];
            pos += imageSizeBufferOffset;
            System.arraycopy(images, pos, buffer, 0, imageSize);
            pos += imageSize;
            // When decodeByteArray cannot decode the bytes it returns null, which is still added
            // and shows as no image for that frame.
            encodeBitmap = BitmapFactory.decodeByteArray(buffer, 0, imageSize);
            imageList.add(encodeBitmap);
        }
        // Posted even when no frame was decoded; the handler then only hides the progress bar.
        handler.sendEmptyMessage(1000);
    }

    /**
     * Bound to the main looper, so view updates run on the UI thread whichever thread posts the
     * message.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                // 依次显示下一帧
                if (imageList != null && imageList.size() > 0) {
                    // Wraps to the first frame: with 3 frames the order is 0, 1, 2, 0 and so on.
                    if (frameIndex >= imageList.size()) {
                        frameIndex = 0;
                    }
                    Bitmap bitmap = imageList.get(frameIndex);
                    gifImageView.setImageBitmap(bitmap);
                    // Reschedules itself every 500 ms; removeMessages in onDestroy ends the loop.
                    handler.sendEmptyMessageDelayed(1000, 500);
                    frameIndex++;
                }
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Fills the text views from the push extras; did and cloudImageFileId are only kept in fields.
     */
    private void initData(Intent intent) {
        title = intent.getStringExtra("push_title");
        body = intent.getStringExtra("push_body");
        time = intent.getStringExtra("push_time");
        did = intent.getStringExtra("push_did");
        cloudImageFileId = intent.getStringExtra("cloudImageFileId");
        titleView.setText(title);
        bodyView.setText(body);
        timeView.setText(time);
    }

    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        gifImageView = (ImageView) findViewById(R.id.gif_view);
        titleView = (TextView) findViewById(R.id.push_title);
        bodyView = (TextView) findViewById(R.id.push_body);
        timeView = (TextView) findViewById(R.id.push_time);
        Button appButton = (Button) findViewById(R.id.push_app_btn);
        ImageView closeView = (ImageView) findViewById(R.id.push_close);
        appButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gifImageView.getLayoutParams();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        layoutParams.width = screenWidth;
        // Divides before multiplying, so a 1080-pixel width gives 67 * 9 = 603 rather than 607.
        layoutParams.height = layoutParams.width / 16 * 9;
        gifImageView.setLayoutParams(layoutParams);
    }

    int frameIndex;

    /**
     * Clears the current image when frames exist, and the next handler tick draws a frame again;
     * with no frames the activity closes.
     */
    private void showGifView() {
        try {
            if (imageList != null && imageList.size() > 0) {
                gifImageView.setImageBitmap(null);
            } else {
                finishActivity();
            }
        } catch (Exception e) {
            ZJLog.i(TAG, "showGifView: error:" + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.push_app_btn:
                // The new task flag lets the launch stand apart from this activity, which stays
                // open.
                Intent intent = new Intent(this, AdvertisingActivity.class);
                intent.putExtra("active_launch", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.push_close:
                finishActivity();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_gif_layout2);

        // Turned off here and back on in onDestroy, so the flag is off for this activity's
        // lifetime.
        NotificationManager.getInstance().setFullScreenAlert(false);
        initView();
        initData(getIntent());
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the frame loop so the handler no longer touches this destroyed activity's views.
        handler.removeMessages(1000);
        NotificationManager.getInstance().setFullScreenAlert(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.e(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // Makes later getIntent calls return the newest intent.
        setIntent(intent);
        showGifView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
