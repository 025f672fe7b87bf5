package com.brabevex.sdk.protocol.command;

import com.brabevex.sdk.bean.LockUserRole;
import com.brabevex.sdk.protocol.ByteUtils;

import java.util.Calendar;

/**
 * Builds the type 4, subtype 3 packet. The payload size depends on isEncrypted(): for a
 * 4-character label it is 1 + 2 + 4 + 10 = 17 bytes unencrypted and 15 encrypted.
 */
public class AddUserCommand extends Packet {

    public AddUserCommand(LockUserRole role, String label) {
        setType((byte) 4);
        setSubType((byte) 3);

        int fw = 1;
        int fp = 2;

        // role, label length, label, 4-byte start time, 4-byte end time,
        // 2-byte field when not encrypted, trailing 0xFF
        byte[] payload = new byte[fw + fp + label.length() + (isEncrypted() ? 8 : 10)];

        payload[0] = (byte) role.getValue();
        // The length is stored in one byte, so a label longer than 255 characters wraps around.
        payload[1] = (byte) label.length();
        // Uses the character count as the byte count, so a label with multi-byte characters is cut
        // short or throws.
        System.arraycopy(label.getBytes(), 0, payload, 2, label.length());

        // The start time is in seconds since the epoch, held in an int.
        int c = (int) (Calendar.getInstance().getTimeInMillis() / 1000);

        byte[] _c = ByteUtils.intToBytes(c);

        System.arraycopy(_c, 0, payload, 2 + label.length(), _c.length);

        // An end time of all 0xFF bytes.
        byte[] _e = new byte[] { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF };
        System.arraycopy(_e, 0, payload, 2 + label.length() + 4, _e.length);

        // Only unencrypted packets carry this 2-byte zero field, which fills the two extra bytes
        // counted in the size above.
        if (!isEncrypted()) {
            byte[] _i = ByteUtils.shortToBytes(0x00);

            System.arraycopy(_i, 0, payload, 2 + label.length() + 4 + 4, _i.length);
        }

        payload[payload.length - 1] = (byte) 0xFF;

        setPayloadWithLength(payload);
    }

}
