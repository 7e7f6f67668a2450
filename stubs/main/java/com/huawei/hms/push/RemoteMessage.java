/** Stand-in for Huawei HMS push's message (not served here): none is ever delivered. */
package com.huawei.hms.push;

public class RemoteMessage {
}
