// Not an SDK class: the simulated cloud account and door stations behind the Hikvision cloud SDK stand-in
// (CloudOpenSDK, CloudVideoPlayer). A station belongs to the account of one access token; it rings when a visitor
// calls, and does its part of the call from the signals, video and voice it is sent.
package com.hikvision.cloud.sdk.sim;

import java.util.HashMap;
import java.util.Map;

public final class DoorStation {
    private static final Map<String, DoorStation> stations = new HashMap<>();

    public final String serial;
    public final String token;
    /** idle, ringing or talking. */
    private String state = "idle";
    private boolean video;
    private boolean voice;

    private DoorStation(String serial, String token) {
        this.serial = serial;
        this.token = token;
    }

    /** A visitor calls from the station with this serial, which the account of that access token owns. */
    public static synchronized void ring(String serial, String token) {
        DoorStation station = new DoorStation(serial, token);
        station.state = "ringing";
        stations.put(serial, station);
    }

    /** The station's call state, with "video" and "voice" while it streams to the app or hears it. */
    public static synchronized String state(String serial) {
        DoorStation station = stations.get(serial);
        if (station == null) {
            return null;
        }
        return station.state + (station.video ? " video" : "") + (station.voice ? " voice" : "");
    }

    public static synchronized boolean hasAccount(String token) {
        for (DoorStation station : stations.values()) {
            if (station.token.equals(token)) {
                return true;
            }
        }
        return false;
    }

    /** The station with that serial if the account of that token owns it. */
    public static synchronized DoorStation find(String token, String serial) {
        DoorStation station = serial == null ? null : stations.get(serial);
        return station != null && station.token.equals(token) ? station : null;
    }

    /** A call signal: "answer" takes a ringing call, "hangUp" ends it. Null when taken, else why not. */
    public synchronized String signal(String signal) {
        if ("answer".equals(signal)) {
            if (!"ringing".equals(state)) {
                return "没有呼叫";
            }
            state = "talking";
            return null;
        } else if ("hangUp".equals(signal)) {
            if ("idle".equals(state)) {
                return "没有通话";
            }
            state = "idle";
            voice = false;
            return null;
        }
        return "未知信令：" + signal;
    }

    public synchronized void setVideo(boolean on) {
        video = on;
    }

    /** Voice is heard only during a call that was answered. */
    public synchronized boolean setVoice(boolean on) {
        voice = on && "talking".equals(state);
        return voice == on;
    }
}
