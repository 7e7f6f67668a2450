/**
 * Stand-in for ShareSDK (not served here): it knows the platforms the app names, but none of their
 * client apps is installed and every user request fails (see Platform), so nothing is shared and
 * nobody signs in through them.
 */
package cn.sharesdk.framework;

public final class ShareSDK {
    private static final String[] NAMES = {"Wechat", "QQ", "SinaWeibo", "Facebook", "Twitter"};

    private ShareSDK() {
    }

    public static Platform[] getPlatformList() {
        Platform[] list = new Platform[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            list[i] = getPlatform(NAMES[i]);
        }
        return list;
    }

    public static Platform getPlatform(String name) {
        for (String known : NAMES) {
            if (known.equals(name)) {
                return new Platform() {
                    @Override
                    public String getName() {
                        return known;
                    }
                };
            }
        }
        return null;
    }
}
