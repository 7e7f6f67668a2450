/*
 * Main-thread step that hands ZoomApplyTask to the GL thread; direction holds the lens id from
 * scheduleViewportSwitch.
 */
package com.evlevio.smarthome.viewer.business.impl;

class ZoomTask implements Runnable {
    final GLRenderer renderer;
    final int direction;
    final boolean resetScale;

    ZoomTask(GLRenderer renderer, int direction, boolean resetScale) {
        this.renderer = renderer;
        this.direction = direction;
        this.resetScale = resetScale;
    }

    @Override
    public void run() {
        this.renderer.glView.queueEvent(new ZoomApplyTask(this));
    }
}
