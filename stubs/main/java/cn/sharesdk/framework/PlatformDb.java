/** Stand-in for ShareSDK's stored platform login (not served here): nobody has logged in, so every value is null. */
package cn.sharesdk.framework;

public class PlatformDb {
    PlatformDb() {
    }

    public String getUserId() {
        return null;
    }

    public String getToken() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }

    public String getUserGender() {
        return null;
    }
}
