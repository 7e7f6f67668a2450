/** Stand-in for the Alibaba Baichuan trade SDK (not served here): nothing opens and no one signs in; calls report failure. */
package com.alibaba.alibcprotocol.param;

/** How a trade page is opened. */
public enum OpenType {
    Auto,
    Native
}
