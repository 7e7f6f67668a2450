/*
 * Holds the single url field of an ad notice. No setter or constructor takes it, so url stays null
 * unless it is populated reflectively, e.g. by a JSON mapper.
 */
package com.evlevio.smarthome.viewer.bean.config;

/**
 * One advertisement notice pushed by the server (IAdNoticeListener.onAdNotice).
 */
public class AdNoticeBean {

    private String url; // 广告地址

    public AdNoticeBean() {
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AdNoticeBean{");
        sb.append("url='").append(url).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
