package com.brabevex.sdk.protocol.command;

import com.brabevex.sdk.bean.LockUserRole;
import com.brabevex.sdk.protocol.ByteUtils;

import java.util.Calendar;

/**
 * Builds the type 4, subtype 3 packet. The payload size depends on isEncrypted(): for a
 * 4-character password it is 1 + 2 + 4 + 10 = 17 bytes unencrypted and 15 encrypted.
 */
public class AddUserCommand extends Packet {

    public AddUserCommand(LockUserRole role, String password) {
        setType((byte) 4);
        setSubType((byte) 3);

        // role, password length, password, 4-byte start time, 4-byte end time,
        // 2-byte field when not encrypted, trailing 0xFF
        byte[] payload = new byte[1 + 2 + password.length() + (isEncrypted() ? 8 : 10)];

        payload[0] = (byte) role.getValue();
        // The length is stored in one byte, so a password longer than 255 characters wraps around.
        payload[1] = (byte) password.length();
        // Uses the character count as the byte count, so a password with multi-byte characters is
        // cut short or throws.
        System.arraycopy(password.getBytes(), 0, payload, 2, password.length());

        // The start time is in seconds since the epoch, held in an int.
        int startSeconds = (int) (Calendar.getInstance().getTimeInMillis() / 1000);

        byte[] startTime = ByteUtils.intToBytes(startSeconds);

        System.arraycopy(startTime, 0, payload, 2 + password.length(), startTime.length);

        // An end time of all 0xFF bytes.
        byte[] endTime = new byte[] { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF };
        System.arraycopy(endTime, 0, payload, 2 + password.length() + 4, endTime.length);

        // Only unencrypted packets carry this 2-byte zero field, which fills the two extra bytes
        // counted in the size above.
        if (!isEncrypted()) {
            byte[] zeroField = ByteUtils.shortToBytes(0x00);

            System.arraycopy(zeroField, 0, payload, 2 + password.length() + 4 + 4, zeroField.length);
        }

        payload[payload.length - 1] = (byte) 0xFF;

        setPayloadWithLength(payload);
    }

}
