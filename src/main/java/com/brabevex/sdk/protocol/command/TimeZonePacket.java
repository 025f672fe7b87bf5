/*
 * Builds a type 0x02, subtype 0x01 request: the current time as calendar bytes followed by one
 * byte for the UTC offset.
 */
package com.brabevex.sdk.protocol.command;

import java.util.Calendar;
import java.util.TimeZone;

import lock.ble.core.util.ByteUtils;

/**
 * 发送时区
 */
public class TimeZonePacket extends Packet {

    public TimeZonePacket() {
        setType((byte) 0x02);
        setSubType((byte) 0x01);
        int currentTimeZone = (TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis()));//计算时区差
        // The calendar uses the first zone ID whose raw offset equals the current total offset,
        // falling back to the default zone.
        String[] availableIDs = TimeZone.getAvailableIDs(currentTimeZone);
        TimeZone timeZone = availableIDs.length > 0 ? TimeZone.getTimeZone(availableIDs[0]) : TimeZone.getDefault();//没有同偏移的时区时用本机时区
        byte[] temp = ByteUtils.calendarToBytes(Calendar.getInstance(timeZone));
        byte[] zone = new byte[1];
        int offset = currentTimeZone;
        // The offset is sent in whole hours, truncated toward zero, with 128 added when negative;
        // −5 h gives 133 (0x85), +8 h gives 8 and +5:30 gives 5.
        if (offset < 0) {
            offset = Math.abs(offset);
            offset = offset / 3600000;
            zone[0] = (byte) (offset + 128);
        } else {
            offset = offset / 3600000;
            zone[0] = (byte) offset;
        }
        byte[] data = new byte[temp.length + 1];
        System.arraycopy(temp, 0, data, 0, temp.length);
        System.arraycopy(zone, 0, data, data.length - 1, 1);
        setPayloadWithLength(data);
    }
}
