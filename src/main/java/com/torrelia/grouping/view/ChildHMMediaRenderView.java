/*
 * A render view that reports taps. When a touch is released, it re-enables itself and, if a
 * listener has been set, passes its own view id to onVideoClick. It then hands the event to the
 * parent class.
 */
package com.torrelia.grouping.view;

import android.content.Context;
import android.opengl.GLSurfaceView.Renderer;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.torrelia.grouping.callBack.OnVideoStateCallBack;

public class ChildHMMediaRenderView extends ZJMediaRenderView {
    private Renderer mRenderer;
    private OnVideoStateCallBack callBack;

    public ChildHMMediaRenderView(Context context) {
        super(context);
    }

    public void setOnVideoStateCallBack(OnVideoStateCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                setEnabled(true);
                if (callBack != null) {
                    callBack.onVideoClick(getId());
                }
                break;
        }
        // Every action, including the release handled above, still reaches the parent so its own
        // touch handling keeps working.
        return super.onTouchEvent(event);
    }
    public ChildHMMediaRenderView(Context context,
                                  AttributeSet attrs) {
        super(context, attrs);

    }
}
