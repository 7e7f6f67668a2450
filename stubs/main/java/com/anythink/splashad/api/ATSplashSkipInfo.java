/** Stand-in for the TopOn ad SDK (com.anythink, not served here): no ad is served; loads report "not available". */
package com.anythink.splashad.api;

import android.view.View;

/** A custom skip view with its countdown settings; unused, since no splash is ever shown. */
public class ATSplashSkipInfo {
    public ATSplashSkipInfo(View skipView, long countDownDuration, long callbackInterval,
            ATSplashSkipAdListener listener) {
    }
}
