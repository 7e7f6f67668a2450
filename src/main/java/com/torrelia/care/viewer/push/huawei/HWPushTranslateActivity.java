/*
 * Short-lived activity opened from a push notification tap that turns the launch data into a
 * notification click for NotifacationClickManager and then finishes. On Oppo devices each intent
 * extra is read as a JSON string and wrapped in a media_info object. On other devices the JSON
 * comes from the "message" query parameter of the intent's data URI, and a missing URI or empty
 * message falls back to the splash screen.
 */
package com.torrelia.care.viewer.push.huawei;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.Nullable;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.push.manager.NotifacationClickManager;
import com.torrelia.care.viewer.push.mediapush.PushHandler;
import com.torrelia.carepro.resourcesmodule.PhoneUtils;
import com.torrelia.framwork.utiles.StatusBarUtil;

import java.util.Iterator;

public class HWPushTranslateActivity extends Activity {

    private final String TAG = HWPushTranslateActivity.class.getSimpleName();

    /**
     * Launches the splash screen through PushHandler and finishes; callers still call finish
     * afterwards, which has no further effect.
     */
    private void startSplash() {
        PushHandler.getInstance().startSplashActivity();
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        StatusBarUtil.create(this).apply();
        setContentView(R.layout.hwpush_translate_activity);
        if (PhoneUtils.getInstance().isOppo()) {
            Intent intent = getIntent();
            if (intent.getExtras() != null) {
                // Each extra is handled as its own click, so an intent with three extras makes
                // three handleClick calls.
                Iterator it = intent.getExtras().keySet().iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    String json = intent.getStringExtra(key);
                    // An extra holding {"a":1} becomes { "media_info":{"a":1}}; a non-string extra
                    // reads as null and gives "media_info":null.
                    String value = "{ \"media_info\":" + json + "}";
                    ZJLog.e(TAG, "onCreate: value:" + value);
                    NotifacationClickManager.getInstance().handleClick(value, "", "");
                }
            }
            finish();
        } else {
            Intent intent = getIntent();
            Uri uri = intent.getData();
            ZJLog.e(TAG, "onCreate: uri:" + uri);
            if (uri == null){
                startSplash();
                finish();
                return;
            }
            String message = uri.getQueryParameter("message");
            ZJLog.e(TAG, "onCreate: message:" + message);
            if (TextUtils.isEmpty(message)) {
                startSplash();
                finish();
                return;
            }

            // Registers this activity with PushHandler before the click is handled.
            PushHandler.getInstance().setCurrentActivity(this);

            NotifacationClickManager.getInstance().handleClick(message, "", "");
            finish();
        }
    }
}
