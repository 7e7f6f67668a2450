/** Stand-in for the TopOn ad SDK (com.anythink, not served here): no ad is served; loads report "not available". */
package com.anythink.splashad.api;

/** Extra facts about a dismissed splash ad; none is ever shown here. */
public class ATSplashAdExtraInfo {
}
