package com.torrelia.framwork.bean;

/**
 * Store product parsed from the web page's JSON: pid, itemid and the product url.
 */
public class ProductDetailsEntity {
    private String pid;
    private String itemid;
    private String url;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
