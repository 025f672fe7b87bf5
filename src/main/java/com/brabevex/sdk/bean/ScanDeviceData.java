/*
 * Holds one device found while scanning, with its address, category, bind state, signal strength
 * and version, and orders records by signal strength.
 */
package com.brabevex.sdk.bean;

import java.io.Serializable;

/**
 * Scanner record.
 *
 */
public class ScanDeviceData implements Serializable, Comparable<ScanDeviceData> {
    public String mac;

    public int category;

    /**
     * 0 没绑定 1 已经绑定 2 正在绑定
     */
    public int state;

    public int rssi;

    public String version;

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "ScanDeviceData{mac='" + mac + "', category=" + category + ", rssi=" + rssi + ", state=" + state
                + ", version='" + version + "'}";
    }

    @Override
    public int compareTo(ScanDeviceData another) {
        if (another == null) {
            return 0;
        } else {
            return - this.rssi + another.rssi;
        }
    }
}
