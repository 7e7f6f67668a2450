/*
 * Runs on the GL thread after a successful lens switch. It converts zoomFactor between the two
 * lenses' scales, records the direction in zoomUp, then unfreezes the picture. With quotient 3,
 * switching to lens id 1 turns 3.5 into 1.5, and any other id turns 1.5 into 3.5; results below 1
 * become 1.
 */
package com.evlevio.smarthome.viewer.business.impl;

class ZoomApplyTask implements Runnable {
    final ZoomTask zoomTask;

    ZoomApplyTask(ZoomTask zoomTask) {
        this.zoomTask = zoomTask;
    }

    @Override
    public void run() {
        if (this.zoomTask.direction == 1) {
            this.zoomTask.renderer.zoomUp = true;
            if (this.zoomTask.resetScale) {
                this.zoomTask.renderer.zoomFactor = 1.0f;
            } else {
                this.zoomTask.renderer.zoomFactor = ((1.0f + this.zoomTask.renderer.zoomFactor) - this.zoomTask.renderer.zoomQuotient) + 0.0f;
            }
        } else {
            this.zoomTask.renderer.zoomUp = false;
            if (this.zoomTask.resetScale) {
                this.zoomTask.renderer.zoomFactor = 1.0f;
            } else {
                this.zoomTask.renderer.zoomFactor = ((this.zoomTask.renderer.zoomFactor - 1.0f) + this.zoomTask.renderer.zoomQuotient) + 0.0f;
            }
        }
        if (this.zoomTask.renderer.zoomFactor < 1.0f) {
            this.zoomTask.renderer.zoomFactor = 1.0f;
        }
        // clear() only resets the snapshot buffers' positions; uploads read the live planes again
        // from the next frame.
        this.zoomTask.renderer.useCopyBuffers = false;
        this.zoomTask.renderer.yCopyBuffer.clear();
        this.zoomTask.renderer.uCopyBuffer.clear();
        this.zoomTask.renderer.vCopyBuffer.clear();
        this.zoomTask.renderer.uvCopyBuffer.clear();
    }
}
