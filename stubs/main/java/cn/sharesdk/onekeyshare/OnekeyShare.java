/** Stand-in for ShareSDK's one-key share panel (not served here): the settings are taken and show() opens nothing. */
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {
    public void disableSSOWhenAuthorize() {
    }

    public void addHiddenPlatform(String platformName) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
    }

    public void show(Context context) {
    }
}
