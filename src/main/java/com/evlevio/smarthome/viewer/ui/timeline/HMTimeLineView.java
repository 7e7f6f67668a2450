/*
 * Public, final subclass of BaseTimeLineView that holds the timeline mode constants and adds
 * shorter startTimeLine overloads. Each overload ends in the four-argument base call, filling in
 * an empty date, RECORD mode or option 0 where the caller gives none. The remaining overrides only
 * delegate to super, so they expose the base behavior unchanged through this class.
 * DownloadVideoCallback is the interface through which range downloads, single-time downloads and
 * cloud purchase requests are reported.
 */
package com.evlevio.smarthome.viewer.ui.timeline;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

/**
 * 额外提供的接口
 */
public final class HMTimeLineView extends BaseTimeLineView {
    /**
     * Mode values passed through startTimeLine; TimeLineAdapter compares against CLOUD to pick its
     * image source, and any other mode uses the record image path.
     */
    public static final int TIME_LINE_MODE_RECORD = 1002;
    public static final int TIME_LINE_MODE_CLOUD = 1003;

    public HMTimeLineView(Context context, String deviceId) {
        super(context, deviceId);
    }

    public HMTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HMTimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startTimeLine(String deviceId) {
        // Passes an empty date string, RECORD mode and option 0.
        super.startTimeLine(deviceId,"" , TIME_LINE_MODE_RECORD,0);
    }

    public void startTimeLine(String deviceId, String dateStr) {
        super.startTimeLine(deviceId,dateStr,TIME_LINE_MODE_RECORD,0);
    }

    public void startTimeLine(String deviceId, String dateStr, int mode) {
        super.startTimeLine(deviceId,dateStr,mode,0);
    }

    /**
     * Same as the two-argument overload but with a caller-chosen mode and an empty date.
     */
    public void startTimeLine(String deviceId, int mode) {
        super.startTimeLine(deviceId,"" ,mode,0);
    }

    @Override
    public void startTimeLine(String deviceId, String dateStr, int mode, int option) {
        super.startTimeLine(deviceId,dateStr,mode,option);
    }

    @Override
    public void enableFilterEvent(boolean enableHuman, boolean enableFace, boolean enableMotion){
        super.enableFilterEvent(enableHuman, enableFace, enableMotion);
    }

    @Override
    public void setDownloadVideoCallback(DownloadVideoCallback callback){
        super.setDownloadVideoCallback(callback);
    }

    @Override
    public void setDeviceName(String deviceName){
        super.setDeviceName(deviceName);
    }

    @Override
    public void destroy(){
        super.destroy();
    }

    @Override
    public void stopStream(){
        super.stopStream();
    }

    @Override
    public void continueStream(){
        super.continueStream();
    }


    @Keep
    public interface DownloadVideoCallback{
        void onDownloadByRange(String startTime, String endTime);
        void onDownloadByTime(String time);
        void onPurchaseCloud(String deviceId);
    }

    @Override
    public void showNavigationBar(boolean showNavigationBar) {
        super.showNavigationBar(showNavigationBar);
    }

    @Override
    public void showFaceImage(boolean showFaceImage) {
        super.showFaceImage(showFaceImage);
    }
}
