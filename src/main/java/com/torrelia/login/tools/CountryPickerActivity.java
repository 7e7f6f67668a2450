/*
 * Lets the user pick a country or region from SMSSDK's country list and returns the choice to the
 * calling activity. onCreate sets the layout and title, then initView binds the list and asks the
 * SDK for supported countries. Tapping an entry returns its name and code as the extras
 * "zone_name" and "zone_code" with RESULT_OK. A click on the title bar finishes without setting a
 * result. onPause and onResume report the page to UmengManager.
 */
package com.torrelia.login.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.gui.CountryListView;
import cn.smssdk.gui.GroupListView;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.torrelia.framwork.base.BasicActivity;
import com.torrelia.framwork.manager.UmengManager;
import com.torrelia.login.R;

/**
 * UI 介绍: 国家，地区选择界面
 */
public class CountryPickerActivity extends BasicActivity implements
        GroupListView.OnItemClickListener {
    private final String TAG = CountryPickerActivity.class.getSimpleName();
    private EventHandler handler;
    private CountryListView listView;

    private void initView() {
        listView = (CountryListView) findViewById(R.id.country_listview);
        listView.setOnItemClickListener(this);
        // Registered here and unregistered in onDestroy, so the registration lasts only as long as
        // the activity.
        SMSSDK.registerEventHandler(handler);
        SMSSDK.getSupportedCountries();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ADJUST_PAN pans the window instead of resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        setContentView(true, R.layout.country_picker_main);
        setTitleContent(R.string.register_country_zone);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterEventHandler(handler);
    }

    @Override
    public void onItemClick(GroupListView parent, View view, int groupIndex,
                            int position) {
        // Negative positions are ignored and the screen stays open.
        if (position >= 0) {
            // Index 0 holds the country name and index 1 its code, as logged and returned below.
            String[] country = listView.getCountry(groupIndex, position);
            ZJLog.i(TAG, "select country name:" + country[0] + ",code:" + country[1]);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("zone_name", country[0]);
            resultIntent.putExtra("zone_code", country[1]);
            this.setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // No result is set, so the caller receives RESULT_CANCELED.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume.
        UmengManager.onPageEnd("国家地区");
        UmengManager.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengManager.onPageStart("国家地区");
        UmengManager.onResume(this);
    }
}
