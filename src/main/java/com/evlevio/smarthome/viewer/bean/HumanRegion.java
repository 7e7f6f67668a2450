/*
 * Mutable holder for one rectangle, stored as a corner plus a size. Each field is reused as the
 * region moves between coordinate spaces, so a value's unit depends on which stage last wrote it.
 */
package com.evlevio.smarthome.viewer.bean;

/**
 * Human-shape region of one video frame. NativeMedia.getStreamRegionInfByTimeStamp fills it in
 * percent of the frame (0..100); GLRenderer then rescales the same fields to render pixels.
 */
public class HumanRegion {

    /**
     * Corner plus size rather than two corners: the right edge is X+W, e.g. X=10, W=30 spans
     * 10..40.
     */
    private int humanRegionX; // 区域左上角X
    private int humanRegionY; // 区域左上角Y
    private int humanRegionW; // 区域宽
    private int humanRegionH; // 区域高

    public HumanRegion() {
    }

    public int getHumanRegionX() {
        return humanRegionX;
    }

    public int getHumanRegionY() {
        return humanRegionY;
    }

    public int getHumanRegionW() {
        return humanRegionW;
    }

    public int getHumanRegionH() {
        return humanRegionH;
    }

    /**
     * Plain assignments with no range check, so a value outside 0..100 is stored as given.
     */
    public void setHumanRegionX(int humanRegionX) {
        this.humanRegionX = humanRegionX;
    }

    public void setHumanRegionY(int humanRegionY) {
        this.humanRegionY = humanRegionY;
    }

    public void setHumanRegionW(int humanRegionW) {
        this.humanRegionW = humanRegionW;
    }

    public void setHumanRegionH(int humanRegionH) {
        this.humanRegionH = humanRegionH;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("HumanRegion{");
        sb.append("humanRegionX=").append(humanRegionX);
        sb.append(", humanRegionY=").append(humanRegionY);
        sb.append(", humanRegionW=").append(humanRegionW);
        sb.append(", humanRegionH=").append(humanRegionH);
        sb.append('}');
        return sb.toString();
    }
}
