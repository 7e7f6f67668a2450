/**
 * Stand-in for SmartRefreshLayout 1.x's ClassicsFooter (not served here): the served 2.0.5
 * footer-classics ClassicsFooter, plus the 1.x static text fields, applied in the constructor and
 * again before every state change.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

public class ClassicsFooter extends com.scwang.smart.refresh.footer.ClassicsFooter {
    public static String REFRESH_FOOTER_PULLING;
    public static String REFRESH_FOOTER_RELEASE;
    public static String REFRESH_FOOTER_LOADING;
    public static String REFRESH_FOOTER_FINISH;
    public static String REFRESH_FOOTER_FAILED;
    public static String REFRESH_FOOTER_NOTHING;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTexts();
    }

    /** Copies the static texts that are set into this footer's texts. */
    protected void applyTexts() {
        if (REFRESH_FOOTER_PULLING != null) mTextPulling = REFRESH_FOOTER_PULLING;
        if (REFRESH_FOOTER_RELEASE != null) mTextRelease = REFRESH_FOOTER_RELEASE;
        if (REFRESH_FOOTER_LOADING != null) mTextLoading = REFRESH_FOOTER_LOADING;
        if (REFRESH_FOOTER_FINISH != null) mTextFinish = REFRESH_FOOTER_FINISH;
        if (REFRESH_FOOTER_FAILED != null) mTextFailed = REFRESH_FOOTER_FAILED;
        if (REFRESH_FOOTER_NOTHING != null) mTextNothing = REFRESH_FOOTER_NOTHING;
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
