/** Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk, not served here): no ad is served; loads report "not available". */
package com.bytedance.sdk.openadsdk;

/** SDK constants. */
public final class TTAdConstant {
    /** Reward video orientations, for AdSlot.Builder.setOrientation. */
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;

    private TTAdConstant() {
    }

    /** The scene a reward video is shown in. */
    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
