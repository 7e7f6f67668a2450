package com.evlevio.smarthome.viewer.bean.config;

import com.evlevio.smarthome.viewer.constant.ChargeStatusEnum;

/**
 * One cloud-service package bought for a device. Times are server strings that the app
 * reformats in place (DateUtil.formatTime) and may rewrite when it merges back-to-back
 * packages.
 */
public class ChargePackageBean {

    private int poId; // 订单ID
    private int packageId; // 套餐ID
    private int status; // 套餐状态(ChargeStatusEnum的int值)
    private String buyTime; // 购买时间
    private String activeTime; // 生效时间
    private String expireTime; // 到期时间
    private int duration; // 套餐时长

    public ChargePackageBean() {
    }

    public int getPoId() {
        return poId;
    }

    public int getPackageId() {
        return packageId;
    }

    /**
     * Falls back to UNUSED when the stored int matches no constant.
     */
    public ChargeStatusEnum getStatus() {
        for (ChargeStatusEnum value : ChargeStatusEnum.values()) {
            if (value.intValue() == status) {
                return value;
            }
        }
        return ChargeStatusEnum.UNUSED;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ChargePackageBean{");
        sb.append("poId=").append(poId);
        sb.append(", packageId=").append(packageId);
        sb.append(", status=").append(status);
        sb.append(", buyTime='").append(buyTime).append('\'');
        sb.append(", activeTime='").append(activeTime).append('\'');
        sb.append(", expireTime='").append(expireTime).append('\'');
        sb.append(", duration=").append(duration);
        sb.append('}');
        return sb.toString();
    }
}
