/** Stand-in for the TopOn ad SDK (com.anythink, not served here): no ad is served; loads report "not available". */
package com.anythink.core.api;

/** Why an ad did not load. */
public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getFullErrorInfo() {
        return "code: " + code + ", desc: " + desc;
    }

    @Override
    public String toString() {
        return getFullErrorInfo();
    }
}
