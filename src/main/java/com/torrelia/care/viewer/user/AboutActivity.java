package com.torrelia.care.viewer.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.care.viewer.R;
import com.torrelia.carepro.resourcesmodule.PhoneUtils;
import com.torrelia.custommodule.model.PageFunctionModel;
import com.torrelia.framwork.utiles.DensityUtils;
import com.torrelia.framwork.utiles.StatusBarUtil;

import com.torrelia.custommodule.model.PageFunctionLoader;

public class AboutActivity extends Activity {

    private TextView version_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // On a normal screen the window goes full screen; on a tall screen a status-bar helper
        // lays the page out behind the status bar instead.
        if (!PhoneUtils.isTallScreen(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {         //全面屏布局用以下代码代替
            StatusBarUtil.setFullScreenLayout(this);
        }
        setContentView(R.layout.about_main);
        // Top padding equal to the status bar height keeps the back bar below the status bar in
        // both layouts.
        findViewById(com.torrelia.pay.R.id.back_layout).setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);
        findViewById(com.torrelia.pay.R.id.back_layout).setOnClickListener(v -> AboutActivity.this.finish());
        version_tv = (TextView) findViewById(R.id.version_tv);
        version_tv.setText(String.format(getString(R.string.about_controller_version_num), DensityUtils.getVersionName(this)));
        TextView website_tv = (TextView) findViewById(R.id.website_tv);
        TextView copyright_tv = (TextView) findViewById(R.id.copyright_tv);
        PageFunctionModel model = PageFunctionLoader.getPageFunction(this);
        findViewById(R.id.textView17).setVisibility(model.getMe().getWebsite() ? View.VISIBLE : View.GONE);
        website_tv.setVisibility(model.getMe().getWebsite() ? View.VISIBLE : View.GONE);
        copyright_tv.setVisibility(model.getMe().getWebsite() ? View.VISIBLE : View.GONE);
        website_tv.setText(String.format(getString(R.string.about_official_website), getString(R.string.website)));
        copyright_tv.setText(String.format(getString(R.string.about_copyright_tips), getString(R.string.copyright)));
        ImageView bg_iv = (ImageView) findViewById(R.id.bg_iv);
        // With the resource set to true a plain color is used, otherwise the mipmap image.
        if (getResources().getBoolean(R.bool.about_use_bgColor)) {
            bg_iv.setBackgroundResource(R.color.about_bg_color);
        } else {
            bg_iv.setBackgroundResource(R.mipmap.about_bg);
        }
    }

}
