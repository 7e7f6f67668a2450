package com.evlevio.smarthome.viewer.bean.config;

/**
 * A time string broken into its fields by NativeClient.parseTime.
 */
public class TimeBean {

    public TimeBean() {
    }
}
