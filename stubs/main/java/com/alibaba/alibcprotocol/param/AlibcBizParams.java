/** Stand-in for the Alibaba Baichuan trade SDK (not served here): nothing opens and no one signs in; calls report failure. */
package com.alibaba.alibcprotocol.param;

/** The item and shop a trade page is about. */
public class AlibcBizParams {
    private String id;
    private String shopId;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getShopId() { return shopId; }

    public void setShopId(String shopId) { this.shopId = shopId; }
}
