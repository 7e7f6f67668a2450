package com.torrelia.care.modelBean;

/** The device firmware version notice the server sends; held by NoticeManager. */
public class DeviceVersionNotice {
}
