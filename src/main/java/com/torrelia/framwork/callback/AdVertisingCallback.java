package com.torrelia.framwork.callback;

import com.torrelia.carepro.model.ImageTitleBean;

/**
 * Events of an advert view made by AdViewManager.createAdView. The click carries a source code
 * (6032 = ad network banner, 6033 = own image banner) and the clicked advert.
 * <p>
 * The click is called onAdClick (framwork AdViewManager) or onADClicked (care AdViewManager) and
 * overridden as onAdClick, onADClicked or onADClick; the defaults forward
 * onAdClick -> onADClicked -> onADClick, so override one of them.
 */
public interface AdVertisingCallback {

    default void onAdClick(int type, ImageTitleBean bean) {
        onADClicked(type, bean);
    }

    default void onADClicked(int type, ImageTitleBean bean) {
        onADClick(type, bean);
    }

    default void onADClick(int type, ImageTitleBean bean) {
    }

    void onADClosed();

    void onADExposure();

    void onError(int errorCode);
}
