/** Stand-in for SMSSDK (not served here): no SMS server; handlers are not kept and no country list ever arrives. */
package cn.smssdk;

public final class SMSSDK {
    private SMSSDK() {
    }

    public static void registerEventHandler(EventHandler handler) {
    }

    public static void unregisterEventHandler(EventHandler handler) {
    }

    public static void getSupportedCountries() {
    }
}
