package com.evlevio.smarthome.viewer.bean.config;

/**
 * The 4G data package of a device's SIM card. Remain and total are in bytes; a negative
 * total means no limit.
 */
public class I4GChargePackageBean {

    private String expireTime; // 到期时间
    private long remain; // 剩余流量
    private long total; // 总流量
    private boolean firstBuy; // 是否首次购买
    private boolean platCard; // 是否平台卡

    public I4GChargePackageBean() {
    }

    public String getExpireTime() {
        return expireTime;
    }

    public long getRemain() {
        return remain;
    }

    public long getTotal() {
        return total;
    }

    public boolean isFirstBuy() {
        return firstBuy;
    }

    public boolean isPlatCard() {
        return platCard;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("I4GChargePackageBean{");
        sb.append("expireTime='").append(expireTime).append('\'');
        sb.append(", remain=").append(remain);
        sb.append(", total=").append(total);
        sb.append(", firstBuy=").append(firstBuy);
        sb.append(", platCard=").append(platCard);
        sb.append('}');
        return sb.toString();
    }
}
