/*
 * Holds snapshot settings as plain strings with getters and setters, and value equality over all
 * three fields.
 */
package com.torrelia.framwork.bean.output;

import java.util.Objects;

/**
 * 抓图参数
 */
public class SnapOutputParam {
    private String PicType = "2";//图片类型
    /**
     * Defaults to empty text rather than a number, so any caller that parses it must handle "".
     */
    private String Interval = "";
    private String GifFlag = "1";

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SnapOutputParam that = (SnapOutputParam) obj;
        // Two instances are equal exactly when PicType, Interval and GifFlag hold equal text;
        // hashCode uses the same three fields.
        return PicType.equals(that.PicType) &&
                Interval.equals(that.Interval) &&
                GifFlag.equals(that.GifFlag);
    }

    public String getGifFlag() {
        return GifFlag;
    }

    public String getInterval() {
        return Interval;
    }

    public String getPicType() {
        return PicType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(PicType, Interval, GifFlag);
    }

    public void setGifFlag(String gifFlag) {
        GifFlag = gifFlag;
    }

    public void setInterval(String interval) {
        Interval = interval;
    }

    public void setPicType(String picType) {
        PicType = picType;
    }

}
