// Not an SDK class: the simulated network devices (recorders, cameras) that the HCNetSDK stand-in logs in to.
package com.neutral.netsdk.sim;

import com.neutral.netsdk.NET_DVR_DEVICEINFO_V30;

import java.util.HashMap;
import java.util.Map;

public final class NetDevice {
    private static final Map<String, NetDevice> devices = new HashMap<>();
    private final String user;
    private final String password;
    private final int type;
    private final int channels;

    private NetDevice(String user, String password, int type, int channels) {
        this.user = user;
        this.password = password;
        this.type = type;
        this.channels = channels;
    }

    /** A device of that type with that many analog channels (from 1) listens at ip:port. */
    public static synchronized void install(String ip, int port, String user, String password, int type, int channels) {
        devices.put(ip + ":" + port, new NetDevice(user, password, type, channels));
    }

    public static synchronized NetDevice at(String ip, int port) {
        return devices.get(ip + ":" + port);
    }

    public boolean accepts(String user, String password) {
        return this.user.equals(user) && this.password.equals(password);
    }

    public void describe(NET_DVR_DEVICEINFO_V30 info) {
        info.byDVRType = (byte) type;
        info.byChanNum = (byte) channels;
        info.byStartChan = 1;
        info.byAudioChanNum = 1;
        info.byDiskNum = 1;
    }
}
