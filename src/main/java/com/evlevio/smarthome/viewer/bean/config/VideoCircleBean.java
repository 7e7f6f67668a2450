package com.evlevio.smarthome.viewer.bean.config;

/**
 * Image circle of a fisheye stream; the angle is handed to the VR renderer.
 */
public class VideoCircleBean {

    private double angle; // 视角

    public VideoCircleBean() {
    }

    public double getAngle() {
        return angle;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("VideoCircleBean{");
        sb.append("angle=").append(angle);
        sb.append('}');
        return sb.toString();
    }
}
