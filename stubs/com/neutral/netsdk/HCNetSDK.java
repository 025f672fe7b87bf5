// Stand-in for the HCNetSDK device network SDK (com.neutral.netsdk, not served): logs in to the simulated devices of
// sim.NetDevice, which check user and password and tell their device information. Errors: 1 user or password wrong,
// 7 no device at that address, 47 no such login.
package com.neutral.netsdk;

import com.neutral.netsdk.sim.NetDevice;

import java.util.HashMap;
import java.util.Map;

public class HCNetSDK {
    private static final HCNetSDK instance = new HCNetSDK();
    private final Map<Integer, NetDevice> logins = new HashMap<>();
    private int nextUserId;
    private int lastError;

    public static HCNetSDK getInstance() {
        return instance;
    }

    /** The user id of the login, or -1 (the reason in NET_DVR_GetLastError). */
    public synchronized int NET_DVR_Login_V30(String ip, int port, String user, String password,
                                              NET_DVR_DEVICEINFO_V30 info) {
        NetDevice device = NetDevice.at(ip, port);
        if (device == null) {
            lastError = 7;
            return -1;
        }
        if (!device.accepts(user, password)) {
            lastError = 1;
            return -1;
        }
        device.describe(info);
        lastError = 0;
        logins.put(nextUserId, device);
        return nextUserId++;
    }

    public synchronized boolean NET_DVR_Logout_V30(int userId) {
        boolean known = logins.remove(userId) != null;
        lastError = known ? 0 : 47;
        return known;
    }

    public synchronized int NET_DVR_GetLastError() {
        return lastError;
    }
}
