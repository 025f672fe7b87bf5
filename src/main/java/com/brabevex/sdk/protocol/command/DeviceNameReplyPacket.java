/*
 * Wraps a parsed reply and derives three results from it: success, a pairing flag and a
 * three-character device name.
 */
package com.brabevex.sdk.protocol.command;

//上报设备名字
public class DeviceNameReplyPacket extends Packet {
    public boolean success;//是否成功
    public boolean inPairing;
    public String deviceName;

    public DeviceNameReplyPacket(Packet packet) {
        this.setLength(packet.getLength());
        this.setType(packet.getType());
        this.setSubType(packet.getSubType());
        byte[] data = packet.getPayload();
        this.setPayload(data);
        if (getPayload() != null && getPayload()[0] == 0) {
            success = true;
        } else {
            success = false;
        }
        // -16 is 0xF0 as a signed byte; the second test matches type 0xF0 with subtype 0xF1, so
        // such a frame reports inPairing even with a null payload.
        if ((getPayload() != null && getPayload()[0] == -16) || (packet.getType() == -16 && packet.getSubType() == -15)) {
            inPairing = true;
        } else {
            inPairing = false;
        }
        // Only a payload of exactly 4 bytes carries a name, in bytes 1 to 3, decoded with the
        // platform default charset; any other payload yields an empty string.
        if (data != null && data.length == 4) {
            byte[] name = new byte[3];
            System.arraycopy(data, 1, name, 0, 3);
            deviceName = new String(name);
        } else {
            deviceName = "";
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean getInPairing() {
        return inPairing;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
