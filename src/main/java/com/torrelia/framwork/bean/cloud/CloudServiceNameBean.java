package com.torrelia.framwork.bean.cloud;

import org.litepal.crud.LitePalSupport;

/**
 * Cached display name of a cloud service package (poid) in one language; one row per
 * language and poid.
 */
public class CloudServiceNameBean extends LitePalSupport {
    private String poid;
    private String cloudServiceName;
    private String language;

    public String getPoid() {
        return poid;
    }

    public void setPoid(String poid) {
        this.poid = poid;
    }

    public String getCloudServiceName() {
        return cloudServiceName;
    }

    public void setCloudServiceName(String cloudServiceName) {
        this.cloudServiceName = cloudServiceName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
