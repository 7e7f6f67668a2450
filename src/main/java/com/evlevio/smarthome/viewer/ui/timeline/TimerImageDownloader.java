/*
 * Downloads a list of images one at a time on a background thread. Each downloaded file name is
 * stored in a caller-supplied map under the image time with its seconds set to zero, and progress
 * is reported as a percent. The loop and the download callbacks take turns through the volatile
 * canDownload flag: the loop clears the flag and sends one request, and advance, called from
 * onSuccess or onError, moves index forward and either sets the flag again or stops the thread
 * when the count runs out. start resets this state; destroy stops the thread and cancels
 * outstanding tasks.
 */
package com.evlevio.smarthome.viewer.ui.timeline;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.IZJViewerImage;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.ImageBean;
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback;
import com.evlevio.smarthome.viewer.util.ZJUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TimerImageDownloader {
    private String TAG = "TimerImageDownloader";
    /**
     * At most one download thread is held; startThread returns while this reference is set.
     */
    private Thread downloadThread;
    private List<ImageBean> images = new ArrayList<>();
    private Map<String, String> fileNameByTime;
    private List<ITask> tasks = new ArrayList<>();
    /**
     * remainingCount and index are written by the download callbacks and read by the loop thread,
     * so they are volatile.
     */
    private volatile int remainingCount;
    private volatile int index;
    private volatile boolean canDownload = true;
    private ProgressListener progressListener;

    private void startThread(){
        if(downloadThread != null){
            return;
        }
        downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ITask currentTask;
                    // While a request is in flight the loop checks the flag every 5 ms.
                    while (!Thread.currentThread().isInterrupted()) {
                        if(!canDownload){
                            Thread.sleep(5);
                            continue;
                        }
                        // The flag is cleared before the request is sent, so only one request is
                        // outstanding at a time.
                        canDownload = false;
                        if (index < images.size()) {
                            final ImageBean imageBean = images.get(index);

                            ZJLog.e(TAG, "downloadImage request index: "+index+"  imageName = " + imageBean.getImageName() + " timelineIconListSize = " + images.size());
                            currentTask = imageApi.downloadLocalImage(imageBean.getImageName(), new IImageLocalCallback() {
                                @Override
                                public void onError(int errorCode) {
                                    ZJLog.e(TAG, "downloadImage onError index: "+index+",errorCode:"+errorCode);
                                    advance();
                                }

                                @Override
                                public void onSuccess(String fileName) {
                                    String time2key;
                                    if (ZJUtil.isRtl()) {
                                        try {
                                            // In RTL layouts the key is the first 17 characters of
                                            // the image time followed by "00". If the substring
                                            // throws, for example on a shorter string, the key
                                            // falls back to an empty string.
                                            time2key = imageBean.getImageTime().substring(0, 17) + "00";//秒位置都是0;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            time2key = "";
                                        }
                                    } else {
                                        // Otherwise the time is parsed and reformatted with the
                                        // seconds forced to 00, so 12:34:56 becomes 12:34:00.
                                        time2key = ZJUtil.dateString2dateString(imageBean.getImageTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:00");
                                    }
                                    fileNameByTime.put(time2key, fileName);
                                    ZJLog.e(TAG, "downloadImage onSuccess index: "+index+",filename:"+fileName);
                                    advance();
                                }
                            });
                            // Each request task is kept so that a later start or destroy can
                            // cancel it.
                            tasks.add(currentTask);
                        } else {
                            // Once index passes the end of the list, advance runs one last time
                            // and the thread returns.
                            advance();
                            return;
                        }
                    }
                    ZJLog.e(TAG, "stop download thread");
                } catch (Exception e) {
                    // Interrupting the thread during sleep throws InterruptedException, which
                    // lands here and ends the loop.
                    stopThread();
                    e.printStackTrace();
                }
            }
        });
        downloadThread.start();
        downloadThread.setName("TimerDownloader");
    }

    private void advance(){
        remainingCount--;
        index++;
        // The percent is index out of the list size, truncated; for example, 3 of 8 gives 37.
        int percent = (int) (((float) index / images.size()) * 100f);
        progressListener.onProgress(percent);
        // When the count reaches zero the thread is stopped and canDownload stays false.
        if (remainingCount <= 0) {
            stopThread();
            ZJLog.e(TAG, "downloadImage: complete! ######################## index:"+index+",totalSize:"+remainingCount);
            return;
        }
        canDownload = true;
    }

    private void stopThread(){
        ZJLog.i(TAG, "stop");
        if(downloadThread != null && downloadThread.isAlive()){
            // The reference is cleared only if the thread is still alive, which lets startThread
            // create a new one later.
            downloadThread.interrupt();
            downloadThread = null;
        }
    }

    public TimerImageDownloader(String deviceId){
        // Each downloader is bound to one device through its own image API instance.
        imageApi = ZJViewerSdk.getInstance().newImageInstance(deviceId);
    }

    public interface ProgressListener{
        void onProgress(int percent);
    }

    public void start(List<ImageBean> images, Map<String, String> fileNameByTime, ProgressListener listener){
        // The call is ignored if any argument is null or the list is empty.
        if (images != null && images.size() != 0 && fileNameByTime != null && listener != null) {
            this.images = images;
            this.fileNameByTime = fileNameByTime;
            this.progressListener = listener;
            // Earlier tasks are cancelled but stay in the list until destroy clears it.
            if (tasks != null && tasks.size() > 0) {
                for (ITask task : tasks) {
                    task.cancelRequest();
                }
            }
            remainingCount = images.size();
            // The caller's map is emptied, so it ends up holding only entries from this run.
            fileNameByTime.clear();
            index = 0;
            ZJLog.e(TAG, "downloadImage: start ---------------------------- totalSize: " + remainingCount + ",index:" + index);
            canDownload = true;
            // If a previous thread is still running, startThread returns and that loop continues
            // with the reset index and the new list.
            startThread();
        }
    }

    public void pause(){

    }

    public void resume(){

    }

    /**
     * After destroy, a new start call is needed before any more downloads happen.
     */
    public void destroy(){
        try {
            ZJLog.i(TAG, "destroy");
            stopThread();
            if (tasks != null && tasks.size() > 0) {
                for (ITask task : tasks) {
                    task.cancelRequest();
                }
                tasks.clear();
            }
            if(images != null){
                images.clear();
            }
            remainingCount = 0;
            index = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private IZJViewerImage imageApi;
}
