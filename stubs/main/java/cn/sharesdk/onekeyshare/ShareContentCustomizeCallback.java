/** Stand-in for ShareSDK's share-content hook (not served here): called before a share, which never happens here. */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams params);
}
