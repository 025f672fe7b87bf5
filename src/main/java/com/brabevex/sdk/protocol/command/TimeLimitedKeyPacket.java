/*
 * Builds a type 0x04, subtype 0x0C request that assigns key data to a user id, adding a validity
 * window when encryption is enabled.
 */
package com.brabevex.sdk.protocol.command;

import lock.ble.core.util.ByteUtils;

/**
 * 下发限时有效密钥
 */
//下发钥匙
public class TimeLimitedKeyPacket extends Packet {
    public TimeLimitedKeyPacket(int uid, byte[] data, long startTime, long endTime, byte days) {
        this.setType((byte) 0x04);
        this.setSubType((byte) 0x0c);
        byte[] buffer;
        if (isEncrypted()) {
            // The encrypted layout is a fixed 19 bytes: uid at 0–1, data at 2–9 with unused bytes
            // left 0xFF, start at 10–13, end at 14–17 and days at 18; data longer than 8 bytes is
            // overwritten by the times.
            buffer = new byte[19];
            byte[] temp = ByteUtils.intToTwoBytes(uid);
            System.arraycopy(temp, 0, buffer, 0, 2);
            for (int i = 0; i < 8; i++) {
                buffer[2 + i] = (byte) 0xff;
            }
            //如果加密了
            System.arraycopy(data, 0, buffer, 2, data.length);
            // Milliseconds become seconds cast to int, so 5000 becomes 5; a time of 0 is sent as
            // FF FF FF FF.
            byte[] startT = (startTime == 0 ? new byte[]{-1, -1, -1, -1} : ByteUtils.intToFourBytes((int) (startTime / 1000L)));
            byte[] endT = (endTime == 0 ? new byte[]{-1, -1, -1, -1} : ByteUtils.intToFourBytes((int) (endTime / 1000L)));
            System.arraycopy(startT, 0, buffer, 10, startT.length);
            System.arraycopy(endT, 0, buffer, 14, endT.length);

            if (days == 0 || (startTime == 0 && endTime == 0)) {
                buffer[18] = (byte) 0xff;
            } else {
                buffer[18] = days;
            }
        } else {
            // The unencrypted layout is uid, one data-length byte, then the data; 6 data bytes
            // give a 9-byte payload.
            buffer = new byte[3 + data.length];
            byte[] temp = ByteUtils.intToTwoBytes(uid);
            System.arraycopy(temp, 0, buffer, 0, 2);
            buffer[2] = (byte) data.length;
            System.arraycopy(data, 0, buffer, 3, data.length);
        }
        this.setPayloadWithLength(buffer);
    }
}
