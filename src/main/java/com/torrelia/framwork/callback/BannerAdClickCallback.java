package com.torrelia.framwork.callback;

import com.torrelia.carepro.model.ImageTitleBean;

/**
 * A tap on a page of MyBannerView. MyBannerView calls {@link #onAdClick(ImageTitleBean)};
 * implementers override {@link #onBannerClick(ImageTitleBean)}.
 */
public interface BannerAdClickCallback {

    void onBannerClick(ImageTitleBean imageTitleBean);

    default void onAdClick(ImageTitleBean imageTitleBean) {
        onBannerClick(imageTitleBean);
    }
}
