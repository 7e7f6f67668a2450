/*
 * Builds a single-choice list of hotspot SSIDs from the intent's scan results and checks the
 * current one. A tap returns the matching ScanResult and closes the screen.
 */
package com.torrelia.care.viewer.add.ap;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.BaseActivity;

import java.util.ArrayList;

/**
 * Lists the camera hotspots found by ApDirectConnectActivityEx ("wifi_scan_results"), with the
 * current one ("selected_ap") checked; a tap hands the chosen hotspot back as "selected_ap".
 */
public class ApAddSelectDeviceAPActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.ap_select_device_ap);
        setTitleContent(R.string.select_camera_ap_title);
        ArrayList<ScanResult> results = getIntent().getParcelableArrayListExtra("wifi_scan_results");
        // A missing extra becomes an empty list, so neither the loop nor the tap handler ever sees
        // null.
        if (results == null) {
            results = new ArrayList<>();
        }
        ScanResult selected = getIntent().getParcelableExtra("selected_ap");
        ArrayList<String> names = new ArrayList<>();
        for (ScanResult result : results) {
            names.add(result.SSID);
        }
        ListView listView = findViewById(R.id.ap_list_view);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        if (selected != null) {
            listView.setItemChecked(names.indexOf(selected.SSID), true);
        }
        // The lambda needs an effectively final reference, and results was reassigned above, so it
        // cannot be captured directly.
        final ArrayList<ScanResult> list = results;
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Position indexes names, which was filled from results in the same order, so
            // list.get(position) is the hotspot whose SSID was tapped.
            setResult(RESULT_OK, new Intent().putExtra("selected_ap", list.get(position)));
            finish();
        });
    }
}
