package com.torrelia.care.viewer.add.ap.direct;

import android.os.Bundle;

import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.care.viewer.message.MessageFragment;
import com.torrelia.framwork.bean.Device;

import java.util.Collections;

/**
 * The alarm messages of a camera reached over its own hotspot: the message tab's fragment in AP
 * mode, showing the one camera of the "deviceId" extra (the events the camera keeps itself).
 */
public class ApDirectMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.ap_direct_message_activity);
        setTitleContent(R.string.alarm_message_title);
        if (savedInstanceState == null) {
            MessageFragment fragment = new MessageFragment();
            // AP mode must be set before the fragment is created (read in onCreate/onCreateView).
            fragment.setApMode(Collections.singletonList(new Device(getIntent().getStringExtra("deviceId"))));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.message_container, fragment)
                    .commit();
        }
    }
}
