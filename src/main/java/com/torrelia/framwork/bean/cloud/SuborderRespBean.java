package com.torrelia.framwork.bean.cloud;

import com.torrelia.care.pay.model.SuborderRespData;

/**
 * Server reply to creating or re-paying a cloud service order: code (1000 = success), desc and
 * the order data handed to the chosen payment channel.
 */
public class SuborderRespBean {
    private int code;
    private String desc;
    private SuborderRespData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public SuborderRespData getData() {
        return data;
    }

    public void setData(SuborderRespData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SuborderRespBean{code=" + code + ", desc='" + desc + "', data=" + data + "}";
    }
}
