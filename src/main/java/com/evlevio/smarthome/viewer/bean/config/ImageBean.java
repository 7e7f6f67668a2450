package com.evlevio.smarthome.viewer.bean.config;

/**
 * One image of the device or cloud timeline: its file name and capture time
 * (yyyy-MM-dd HH:mm:ss).
 */
public class ImageBean {

    private String imageName; // 图片名
    private String imageTime; // 图片时间

    public ImageBean() {
    }

    public String getImageName() {
        return imageName;
    }

    public String getImageTime() {
        return imageTime;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ImageBean{");
        sb.append("imageName='").append(imageName).append('\'');
        sb.append(", imageTime='").append(imageTime).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
