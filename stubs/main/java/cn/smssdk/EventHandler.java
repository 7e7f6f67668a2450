/** Stand-in for SMSSDK's event handler (not served here): SMSSDK sends no events, so it has nothing to handle. */
package cn.smssdk;

public class EventHandler {
}
