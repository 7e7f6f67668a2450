/** Stand-in for the Alibaba Baichuan trade SDK (not served here): nothing opens and no one signs in; calls report failure. */
package com.alibaba.alibcprotocol.param;

/** How a trade page is shown: the open type and the client app to use. */
public class AlibcShowParams {
    private OpenType openType = OpenType.Auto;
    private String clientType;

    public OpenType getOpenType() { return openType; }

    public void setOpenType(OpenType openType) { this.openType = openType; }

    public String getClientType() { return clientType; }

    public void setClientType(String clientType) { this.clientType = clientType; }
}
