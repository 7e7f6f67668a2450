/** Stand-in for the TopOn ad SDK (com.anythink, not served here): no ad is served; loads report "not available". */
package com.anythink.nativead.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The view a native ad is rendered into: a plain FrameLayout. */
public class ATNativeAdView extends FrameLayout {
    public ATNativeAdView(Context context) {
        super(context);
    }

    public ATNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
