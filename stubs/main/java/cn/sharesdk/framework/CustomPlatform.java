/** Stand-in for ShareSDK's custom (app-defined) platform (not served here): the app only tests for it. */
package cn.sharesdk.framework;

public abstract class CustomPlatform extends Platform {
}
