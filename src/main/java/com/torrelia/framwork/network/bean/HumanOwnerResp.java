package com.torrelia.framwork.network.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to HumanOwnerReq: code ("1000" = success), desc and a list of links; the one whose rel
 * is "self" carries the share URL (href) shown as a QR code.
 */
public class HumanOwnerResp {
    private String code;
    private String desc;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /** The links; empty (never null) when the reply has none. */
    public List<DataBean> getData() {
        return data != null ? data : new ArrayList<DataBean>();
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /** One link of the reply. */
    public static class DataBean {
        private String rel;
        private String href;

        public String getRel() {
            return rel;
        }

        public void setRel(String rel) {
            this.rel = rel;
        }

        public String getHref() {
            return href;
        }

        public void setHref(String href) {
            this.href = href;
        }
    }
}
