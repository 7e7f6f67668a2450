/** Stand-in for the Tencent GDT ad SDK (com.qq.e, not served here): no ad is served; loads report "not available". */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import java.util.List;

/** A loaded native ad; none is ever produced here. */
public interface NativeUnifiedADData {
    String getCTAText();

    String getTitle();

    String getIconUrl();

    boolean isAppAd();

    String getDesc();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams adLogoParams,
            List<View> clickableViews);

    void setNativeAdEventListener(NativeADEventListener listener);
}
