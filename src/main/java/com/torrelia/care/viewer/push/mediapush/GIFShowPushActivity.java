/*
 * Shows a push notification as a popup over a half-transparent window, with title, body, time and
 * a frame animation built from the "push_gifs" byte array extra. showGifView reads the extras,
 * splits the bytes into BitmapDrawables with getImages and starts playRunnable. playRunnable sets
 * each frame as the view's background every 500 ms on the main looper. A missing array or one with
 * no valid size field closes the activity. onNewIntent runs the same path for the new extras, and
 * onDestroy stops the loop and turns NotificationManager's full-screen alert flag back on.
 */
package com.torrelia.care.viewer.push.mediapush;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.ad.AdvertisingActivity;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.framwork.utiles.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class GIFShowPushActivity extends BaseActivity {

    /**
     * Drawables rather than bitmaps, because frames are set as the view background.
     */
    private List<BitmapDrawable> imageList = new ArrayList<>();
    private TextView titleView;
    private TextView bodyView;
    private TextView timeView;
    private GifImageView gifImageView;
    private Bitmap encodeBitmap;
    private byte[] gifs;
    private String title;
    private String body;
    private String time;
    private String did;

    private void finishActivity() {
        finish();
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
    }

    /**
     * Bytes skipped before the first size field; their content is not read.
     */
    private final int bufferHeadOffset = 4;

    /**
     * Width of the size field that precedes each image.
     */
    private final int imageSizeBufferOffset = 4;

    /**
     * Same [4 skipped bytes][4-byte size][image bytes]... layout as the other GIF activity, but it
     * posts nothing; for a 12-byte array with size 4 at offset 4, bytes 8 to 11 form one frame and
     * pos reaches 12, ending the loop.
     */
    private void getImages(byte[] images) {
        imageList.clear();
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
            // A size that is zero, negative or longer than the bytes remaining ends parsing and
            // keeps the frames found so far.
            if (imageSize <= 0 || imageSize > images.length - pos - imageSizeBufferOffset) {
                break;
            }
            buffer = new byte[imageSize];
            pos += imageSizeBufferOffset;
            System.arraycopy(images, pos, buffer, 0, imageSize);
            pos += imageSize;
            encodeBitmap = BitmapFactory.decodeByteArray(buffer, 0, imageSize);
            // A frame that fails to decode becomes a drawable with no bitmap and shows as an empty
            // background.
            imageList.add(new BitmapDrawable(encodeBitmap));
        }
    }

    private void initView() {
        gifImageView = (GifImageView) findViewById(R.id.gif_view);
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
        // Divides before multiplying to keep about 16:9, so a 1000-pixel width gives 62 * 9 = 558.
        layoutParams.height = layoutParams.width / 16 * 9;
        gifImageView.setLayoutParams(layoutParams);
    }

    private int frameIndex;

    /**
     * Bound to the main looper, so frame changes run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each run shows one frame and re-posts itself; with 3 frames the order is 0, 1, 2, 0 and so
     * on.
     */
    Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            if (frameIndex >= imageList.size()) {
                frameIndex = 0;
            }
            // Frames go to the background, and showGifView clears the image source so it does not
            // cover them.
            gifImageView.setBackgroundDrawable(imageList.get(frameIndex));
            handler.postDelayed(this, 500); // 设置播放间隔
            frameIndex++;
        }
    };

    private void showGifView(Intent intent) {
        try {
            title = intent.getStringExtra("push_title");
            body = intent.getStringExtra("push_body");
            time = intent.getStringExtra("push_time");
            did = intent.getStringExtra("push_did");
            gifs = intent.getByteArrayExtra("push_gifs");
            titleView.setText(title);
            bodyView.setText(body);
            timeView.setText(time);
            if (gifs != null) {
                getImages(gifs);
                if (imageList != null && imageList.size() > 0) {
                    gifImageView.setImageBitmap(null);
                    // Removing before posting keeps only one loop running when a new intent
                    // arrives; frameIndex is not reset, so playback continues from its current
                    // position and wraps if that is past the new list's end.
                    handler.removeCallbacks(playRunnable);
                    handler.post(playRunnable);
                } else {
                    // The list is empty here, so a pending run would reset the index to 0 and call
                    // get(0) on an empty list.
                    handler.removeCallbacks(playRunnable);
                    finishActivity();
                }
            } else {
                finishActivity();
            }
        } catch (Exception e) {
            Log.e(TAG, "showGifView error:" + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.push_app_btn:
                Intent intent = new Intent(this, AdvertisingActivity.class);
                intent.putExtra("active_launch", false);
                // Excludes the launched task from recents, then stops the loop and finishes
                // without the fade used by finishActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
                handler.removeCallbacks(playRunnable);
                finish();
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
        // Background and window feature are set before content, since features cannot be requested
        // after setContentView.
        getWindow().setBackgroundDrawableResource(R.color.half_transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notification_gif_layout);

        NotificationManager.getInstance().setFullScreenAlert(false);
        initView();
        showGifView(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(playRunnable);
        NotificationManager.getInstance().setFullScreenAlert(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.e(TAG, "onNewIntent");
        super.onNewIntent(intent);
        setIntent(intent);
        // After setIntent, getIntent returns the new intent, so its extras replace the texts and
        // frames.
        showGifView(getIntent());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
