/**
 * Stand-in for SmartRefreshLayout 1.x's ClassicsHeader (not served here): the served 2.0.5
 * header-classics ClassicsHeader, plus the 1.x static text fields. The app changes those fields
 * at any time, so they are applied in the constructor and again before every state change.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

public class ClassicsHeader extends com.scwang.smart.refresh.header.ClassicsHeader {
    public static String REFRESH_HEADER_PULLING;
    public static String REFRESH_HEADER_RELEASE;
    public static String REFRESH_HEADER_REFRESHING;
    public static String REFRESH_HEADER_FINISH;
    public static String REFRESH_HEADER_FAILED;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTexts();
    }

    /** Copies the static texts that are set into this header's texts. */
    protected void applyTexts() {
        if (REFRESH_HEADER_PULLING != null) mTextPulling = REFRESH_HEADER_PULLING;
        if (REFRESH_HEADER_RELEASE != null) mTextRelease = REFRESH_HEADER_RELEASE;
        if (REFRESH_HEADER_REFRESHING != null) mTextRefreshing = REFRESH_HEADER_REFRESHING;
        if (REFRESH_HEADER_FINISH != null) mTextFinish = REFRESH_HEADER_FINISH;
        if (REFRESH_HEADER_FAILED != null) mTextFailed = REFRESH_HEADER_FAILED;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        applyTexts();
        super.onStateChanged(layout, oldState, newState);
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        applyTexts();
        return super.onFinish(layout, success);
    }
}
