/*
 * Checks how GLRenderer carries the zoom factor over on a lens switch for a two-lens device. Setup
 * builds a renderer for cam1, whose CameraCloud entry is marked as a lens device. The renderer's
 * zoomQuotient sets how far the factor shifts. apply runs one ZoomTask through ZoomApplyTask on
 * the test thread and then reads the new factor.
 */
package com.evlevio.smarthome.viewer.business.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.evlevio.smarthome.viewer.standin.CameraCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;

/** The lens switch of a two-lens camera: the zoom factor carried over between wide and tele. */
@RunWith(RobolectricTestRunner.class)
public class ZoomTaskTest {

    private GLRenderer renderer;

    @Before
    public void twoLensCamera() {
        CameraCloud.reset();
        CameraCloud cloud = CameraCloud.get();
        cloud.addDevice(cloud.addAccount("owner@example.com", "secret"), "cam1", "Garden")
                .props.put("kind", "lens");
        Context context = RuntimeEnvironment.getApplication();
        renderer = new GLRenderer(context, new GLSurfaceView(context), "cam1");
        renderer.yCopyBuffer = ByteBuffer.allocate(4);
        renderer.uCopyBuffer = ByteBuffer.allocate(4);
        renderer.vCopyBuffer = ByteBuffer.allocate(4);
        renderer.uvCopyBuffer = ByteBuffer.allocate(4);
    }

    @After
    public void reset() {
        CameraCloud.reset();
        NativeInternal.getInstance().destroy();
    }

    /**
     * Sets the factor and raises useCopyBuffers before running; each run must clear the flag.
     */
    private float apply(int lensId, float factor, boolean resetScale) {
        renderer.zoomFactor = factor;
        renderer.useCopyBuffers = true;
        new ZoomApplyTask(new ZoomTask(renderer, lensId, resetScale)).run();
        assertFalse(renderer.useCopyBuffers);
        return renderer.zoomFactor;
    }

    @Test
    public void factorCarriesOverBetweenLenses() {
        // Focal lengths 2.8 and 8.0 mm: the tele lens starts where the wide one reaches 8 / 2.8.
        float quotient = 8.0f / 2.8f;
        assertEquals(quotient, renderer.zoomQuotient, 1e-4);

        // Switching to lens 1 at 3.5 gives 1 + 3.5 − 2.857 ≈ 1.643, and zoomUp turns true.
        assertEquals(1 + 3.5f - quotient, apply(1, 3.5f, false), 1e-4);
        assertTrue(renderer.zoomUp);
        // Switching back to lens 0 at 1.5 gives 1.5 − 1 + 2.857 ≈ 3.357, and zoomUp turns false.
        assertEquals(1.5f - 1 + quotient, apply(0, 1.5f, false), 1e-4);
        assertFalse(renderer.zoomUp);
    }

    @Test
    public void factorNeverDropsBelowOneAndResetGoesBackToOne() {
        // 1 + 1.2 − 2.857 would be about −0.66, so the result is held at 1.0.
        assertEquals(1.0f, apply(1, 1.2f, false), 0);
        // With resetScale set, the factor becomes 1.0 whatever value would carry over, here from
        // 3.0.
        assertEquals(1.0f, apply(0, 3.0f, true), 0);
    }
}
