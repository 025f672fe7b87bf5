// Stand-in for the EZVIZ cloud's device records (part of the EZOpenSDK stand-in): the devices a script or test
// registers, who added each one, the router each was provisioned onto, and its cameras' video levels.
package com.videogo.openapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CloudDevices {
    private static final Map<String, Device> DEVICES = new ConcurrentHashMap<>();

    private CloudDevices() {
    }

    public static final class Device {
        public final String verifyCode;
        /** The access token of the account that added the device; null when nobody has. */
        public final String owner;
        public volatile String routerSsid;
        public volatile String routerPassword;
        /** Video level by camera number; 1 (720p) when not set. */
        final Map<Integer, Integer> videoLevels = new ConcurrentHashMap<>();

        Device(String verifyCode, String owner) {
            this.verifyCode = verifyCode;
            this.owner = owner;
        }
    }

    /** A device with this serial and verify code, added by the account of ownerToken (null: by nobody). */
    public static void add(String serial, String verifyCode, String ownerToken) {
        DEVICES.put(serial, new Device(verifyCode, ownerToken));
    }

    public static Device find(String serial) {
        return serial == null ? null : DEVICES.get(serial);
    }

    static int videoLevel(String serial, int cameraNo) {
        Integer level = find(serial).videoLevels.get(cameraNo);
        return level == null ? 1 : level;
    }

    /** The router the device was provisioned onto, or null. */
    public static String routerOf(String serial) {
        Device device = find(serial);
        return device == null ? null : device.routerSsid;
    }
}
