/** Stand-in for the TopOn ad SDK (com.anythink, not served here): no ad is served; loads report "not available". */
package com.anythink.nativead.api;

import android.view.View;
import android.widget.FrameLayout;
import com.anythink.china.api.ATAppDownloadListener;
import java.util.List;

/** A loaded native ad; none is ever produced here (ATNative.getNativeAd() answers null). */
public final class NativeAd {
    private NativeAd() {
    }

    public void setManualImpressionTrack(boolean manual) {
    }

    public void setNativeEventListener(ATNativeEventExListener listener) {
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
    }

    public void setAdDownloadListener(ATAppDownloadListener listener) {
    }

    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer renderer) {
    }

    public void prepare(ATNativeAdView view, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
    }

    public void manualImpressionTrack() {
    }

    public void destory() {
    }
}
