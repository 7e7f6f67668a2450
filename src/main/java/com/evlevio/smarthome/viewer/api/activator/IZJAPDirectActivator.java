package com.evlevio.smarthome.viewer.api.activator;

/**
 * Adds a device over its own Wi-Fi hotspot: startDirect() finds the device on the hotspot and
 * connects to it, getWiFiList() asks it for the networks it sees, startConfig() hands it the
 * home network and binds it to the group. Results arrive on the builder's
 * IAPDirectActivatorListener, on the main thread.
 */
public interface IZJAPDirectActivator {

    /**
     * Searches the hotspot's LAN for the device and connects to the first one found
     * (onDirectSuccess), within the builder's timeOut.
     */
    void startDirect();

    /**
     * Asks the directly connected device for the Wi-Fi networks it sees (onGetWiFiList).
     */
    void getWiFiList();

    /**
     * Sends the home network to the directly connected device (onConnectWiFi once it accepted
     * it), then waits within the builder's timeOut until the device is bound to the group.
     */
    void startConfig(String ssid, String password);

    /**
     * Ends every step; no listener call follows.
     */
    void stop();
}
