/*
 * Decodes a device-information reply while it is being built. When the first payload byte is 0x00
 * and the payload holds at least 29 bytes, valid is set and the 16-byte key and the 12-byte serial
 * are read. Model, date, name and version follow only when the payload is long enough for each of
 * them. Otherwise valid is false and every field stays null.
 */
package com.brabevex.sdk.protocol.command;

import com.brabevex.sdk.protocol.ByteUtils;

public class UserInfoResponse extends Packet {

    public byte[] key;
    public String model;
    public String date;
    public String serial;
    public String name;
    public String version;
    public boolean valid;

    public UserInfoResponse(Packet packet) {
        setLength(packet.getLength());
        setType(packet.getType());
        setSubType(packet.getSubType());
        setPayload(packet.getPayload());

        // The 29 bytes cover the status byte, the key at offsets 1 to 16 and the serial at 17 to
        // 28.
        if (getPayload() != null && getPayload().length >= 29 && getPayload()[0] == 0x00) {

            valid = true;

            key = new byte[16];

            System.arraycopy(packet.getPayload(), 1, key, 0, 16);

            byte[] serialBytes = new byte[12];
            System.arraycopy(packet.getPayload(), 17, serialBytes, 0, 12);

            serial = new String(serialBytes);

            // Each later field is read only when the payload reaches its last byte: model 29 to
            // 31, date 32 to 39, name 40 to 54, version 55 to 56.
            if (packet.getPayload().length >= 32) {
                byte[] modelBytes = new byte[3];
                System.arraycopy(packet.getPayload(), 29, modelBytes, 0, 3);

                model = new String(modelBytes);
            }

            if (packet.getPayload().length >= 40) {
                byte[] dateBytes = new byte[8];
                System.arraycopy(packet.getPayload(), 32, dateBytes, 0, 8);

                date = new String(dateBytes);
            }

            if (packet.getPayload().length >= 55) {
                byte[] nameBytes = new byte[15];
                System.arraycopy(packet.getPayload(), 40, nameBytes, 0, 15);

                name = new String(nameBytes).trim();
            }

            if (packet.getPayload().length >= 57) {
                byte[] versionBytes = new byte[2];
                System.arraycopy(packet.getPayload(), 55, versionBytes, 0, 2);

                // The two version bytes are hex-encoded in reverse order, so the byte at offset 56
                // comes first.
                version = ByteUtils.bytesToHex(new byte[]{versionBytes[1], versionBytes[0]});
            }

        } else {
            valid = false;
        }
    }

    public boolean isSuccess() {
        return valid;
    }

    public boolean isError() {
        // As in the constructor, a missing payload (a frame that failed its checksum) is no status.
        return getPayload() != null && getPayload()[0] == 0x05;
    }

    public boolean isPending() {
        return getPayload() != null && getPayload()[0] == 0x11;
    }

    public byte[] getKey() {
        return key;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }
}
