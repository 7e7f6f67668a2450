/**
 * Stand-in for ShareSDK's Platform (not served here): a platform whose client app is never installed, which holds no
 * login, and whose user request ends in onError through its PlatformActionListener.
 */
package cn.sharesdk.framework;

public abstract class Platform {
    /** The action code of a user-info request (showUser), the one the app's listeners look for. */
    private static final int ACTION_USER_INFO = 8;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    public boolean isClientValid() {
        return false;
    }

    public boolean isAuthValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
    }

    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void showUser(String account) {
        if (listener != null) {
            listener.onError(this, ACTION_USER_INFO, new IllegalStateException(getName() + " is not available"));
        }
    }

    /** What one share sends; nothing is shared here. */
    public static class ShareParams {
    }
}
