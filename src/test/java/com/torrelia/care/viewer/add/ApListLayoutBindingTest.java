package com.torrelia.care.viewer.add;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.databinding.ApListLayoutBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The AP-direct device screen's binding, registered with the app's mapper: its device card is
 * bound as an included binding with the views the screen reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ApListLayoutBindingTest {

    @Test
    public void theApDirectScreenBindsItsDeviceCard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApListLayoutBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.ap_list_layout, null, false);
        assertNotNull(binding.configSettingWifiBtn);
        assertNotNull(binding.rightTv);
        assertNotNull(binding.deviceItem);
        assertNotNull(binding.deviceItem.deviceNameTv);
        assertNotNull(binding.deviceItem.deviceScreenshot);
        assertNotNull(binding.deviceItem.deviceStatusLayout.findViewById(R.id.batteryView3));
        // The doorbell layout moves the card's content by its ConstraintLayout margin.
        assertTrue(binding.deviceItem.deviceContentLayout.getLayoutParams() instanceof ConstraintLayout.LayoutParams);
    }
}
