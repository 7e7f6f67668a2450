/** Stand-in for ShareSDK (not served here): no share or third-party login platform is available. */
package cn.sharesdk.framework;

public final class ShareSDK {
    private ShareSDK() {
    }

    public static Platform[] getPlatformList() {
        return new Platform[0];
    }

    public static Platform getPlatform(String name) {
        return null;
    }
}
