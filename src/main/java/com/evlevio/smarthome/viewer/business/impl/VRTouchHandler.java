package com.evlevio.smarthome.viewer.business.impl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.ViewConfiguration;

/**
 * Turns touches on a fisheye (VR) view into view changes: a one-finger drag turns the view, a
 * two-finger pinch zooms it, and a short tap without movement is reported as a click.
 */
public final class VRTouchHandler {

    /**
     * Degrees the view turns per dp of finger movement.
     */
    private static final float DEGREES_PER_DP = 0.25f;

    private final VRRenderer.RenderController controller;
    private final int touchSlop;
    private final float degreesPerPixel;
    private ClickCallback clickCallback;

    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private float lastDistance;
    private boolean moved;
    private boolean pinching;

    VRTouchHandler(Context context, VRRenderer.RenderController controller) {
        this.controller = controller;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.degreesPerPixel = DEGREES_PER_DP / context.getResources().getDisplayMetrics().density;
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * Handles one touch event. rotation is the display rotation (Surface.ROTATION_0 to
     * ROTATION_270) so drags turn the picture the way the finger moves on screen. Always consumes
     * the event.
     */
    public boolean onTouch(MotionEvent event, int rotation) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                moved = false;
                pinching = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    lastDistance = distance(event);
                    pinching = true;
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    if (lastDistance > 0f && distance > 0f) {
                        controller.zoom(distance / lastDistance);
                    }
                    lastDistance = distance;
                } else if (!pinching) {
                    float x = event.getX();
                    float y = event.getY();
                    if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
                        moved = true;
                    }
                    if (moved) {
                        drag(x - lastX, y - lastY, rotation);
                    }
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag goes on from the finger that stays down, without a jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                if (event.getPointerCount() <= 2) {
                    pinching = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout()
                        && clickCallback != null) {
                    clickCallback.onClick(event);
                }
                pinching = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                moved = false;
                pinching = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The picture follows the finger: dragging right turns the view left, dragging down tilts it
     * up.
     */
    private void drag(float dx, float dy, int rotation) {
        float screenX;
        float screenY;
        switch (rotation) {
            case Surface.ROTATION_90:
                screenX = dy;
                screenY = -dx;
                break;
            case Surface.ROTATION_180:
                screenX = -dx;
                screenY = -dy;
                break;
            case Surface.ROTATION_270:
                screenX = -dy;
                screenY = dx;
                break;
            default:
                screenX = dx;
                screenY = dy;
                break;
        }
        controller.rotate(-screenX * degreesPerPixel, screenY * degreesPerPixel);
    }

    private static float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Told about a tap on the VR view.
     */
    public interface ClickCallback {
        void onClick(MotionEvent event);
    }
}
