package com.brabevex.sdk.protocol.command;

import android.text.TextUtils;

import com.brabevex.sdk.protocol.ByteUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Builds the type 2, subtype 8 packet: the 32-byte device id (as in BindCommand), the current
 * time, and a one-byte UTC offset.
 */
public class TimeSyncCommand extends Packet {

    public TimeSyncCommand(String deviceId) {
        setType((byte) 2);
        setSubType((byte) 8);

        long refTimeMillis = Calendar.getInstance().getTimeInMillis();
        // The offset is taken at the current instant, so daylight saving time is included.
        int zoneOffset = TimeZone.getDefault().getOffset(refTimeMillis);

        // Picks the first zone that has this raw offset; when no zone has it (a half-hour zone in
        // summer), the device's own zone gives the same local time.
        String[] zoneIds = TimeZone.getAvailableIDs(zoneOffset);
        Calendar calendar = Calendar.getInstance(zoneIds.length > 0 ? TimeZone.getTimeZone(zoneIds[0]) : TimeZone.getDefault());

        byte[] currentTime = ByteUtils.calendarToBytes(calendar);
        byte[] offset = new byte[1];

        /* UTC offset in whole hours; a negative offset
         * is sent with the high bit set.
         */
        if (zoneOffset >= 0) {
            // Integer division drops partial hours, so +5:30 (19,800,000 ms) is sent as 5.
            offset[0] = (byte) (zoneOffset / (1000 * 60 * 60));
        } else {
            // Sets the high bit plus the hour count, so -3 hours is sent as 128 + 3 = 131, and the
            // cast stores it as byte 0x83.
            offset[0] = (byte) (128 + (Math.abs(zoneOffset) / (1000 * 60 * 60)));
        }

        byte[] payload = new byte[32 + currentTime.length + offset.length];
        // 32-byte field, padded with '0'
        byte[] name = new byte[32];
        // Unused label positions are filled with ASCII '0', not with zero bytes.
        Arrays.fill(name, (byte) '0');
        if (!TextUtils.isEmpty(deviceId) && deviceId.getBytes().length > 0) {
            // A label of 32 bytes or more is cut to its first 32 bytes.
            if (deviceId.getBytes().length < name.length)
                System.arraycopy(deviceId.getBytes(), 0, name, 0, deviceId.getBytes().length);
            else
                System.arraycopy(deviceId.getBytes(), 0, name, 0, name.length);
        }
        System.arraycopy(name, 0, payload, 0, name.length);
        System.arraycopy(currentTime, 0, payload, name.length, currentTime.length);
        payload[payload.length - 1] = offset[0];

        setPayloadWithLength(payload);
    }

}
