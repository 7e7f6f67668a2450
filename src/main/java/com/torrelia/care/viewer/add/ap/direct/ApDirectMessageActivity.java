package com.torrelia.care.viewer.add.ap.direct;

import android.os.Bundle;

import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.care.viewer.message.MessageFragment;
import com.torrelia.framwork.bean.Device;
import com.torrelia.framwork.eventBus.BindEventBus;
import com.torrelia.framwork.eventBus.bean.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Collections;

/**
 * The alarm messages of a camera reached over its own hotspot: the message tab's fragment in AP
 * mode, showing the one camera of the "deviceId" extra (the events the camera keeps itself).
 */
@BindEventBus
public class ApDirectMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment's AP-mode bar (title and back arrow) is the screen's title bar.
        setContentView(true, R.layout.ap_direct_message_activity);
        if (savedInstanceState == null) {
            MessageFragment fragment = new MessageFragment();
            // AP mode must be set before the fragment is created (read in onCreate/onCreateView).
            fragment.setApMode(Collections.singletonList(new Device(getIntent().getStringExtra("deviceId"))));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.message_container, fragment)
                    .commit();
        }
    }

    /**
     * Once the fragment's view is made (in onStart), it opens on the camera's events of today, as
     * CareMainActivity.jumpToMessage opens the message tab on a device's.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        MessageFragment fragment = (MessageFragment) getSupportFragmentManager().findFragmentById(R.id.message_container);
        if (savedInstanceState == null && fragment != null) {
            fragment.showSelectedDeviceEvent(getIntent().getStringExtra("deviceId"));
        }
    }

    /**
     * LocalEventManager's answers (1047 the days, 1049 the day's events) and the fragment's own 1041
     * and 1046 (a day it may not query) reach it as CareMainActivity hands them to the message tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage<?> event) {
        MessageFragment fragment = (MessageFragment) getSupportFragmentManager().findFragmentById(R.id.message_container);
        if (fragment != null && (event.getType() == 1047 || event.getType() == 1049
                || event.getType() == 1041 || event.getType() == 1046)) {
            EventBus.getDefault().removeStickyEvent(event);
            fragment.onGetEventList(event.getType());
        }
    }
}
