package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.NatTypeEnum;

/**
 * Notice of a device's P2P connection state and the NAT types of both ends.
 */
public interface IDeviceP2PStatusListener {
    void onP2PStatus(String deviceId, boolean isP2p, NatTypeEnum localNatType, NatTypeEnum netNatType);
}
