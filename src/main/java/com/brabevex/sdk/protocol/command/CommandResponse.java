/*
 * Rebuilds a received Packet as a command reply and reads its payload: the first byte is a status
 * code that the boolean checks test, and the bytes after it may carry a 12-byte name or a 32-byte
 * token. The checks return false and the readers return "" when the payload is null.
 */
package com.brabevex.sdk.protocol.command;

public class CommandResponse extends Packet {

    public CommandResponse(Packet packet) {
        setLength(packet.getLength());
        setType(packet.getType());
        setSubType(packet.getSubType());
        setPayload(packet.getPayload());
    }

    public boolean isSuccess() {
        return getPayload() != null && getPayload()[0] == 0x00;
    }

    public boolean isLocked() {
        // Java bytes are signed, so -0x0F matches the wire byte 0xF1.
        return getPayload() != null && getPayload()[0] == -0x0F;
    }

    public boolean isInvalid() {
        return getPayload() != null && getPayload()[0] == 0x10;
    }

    public String getName() {
        // A 12-byte name after the status byte needs at least 13 payload bytes; anything shorter
        // gives "".
        if (getPayload() != null && getPayload().length >= 1 + 12) {
            byte[] label = new byte[12];
            System.arraycopy(getPayload(), 1, label, 0, label.length);
            // allZero stays true only when every byte of the label is 0x00, which gives "";
            // otherwise the name comes back without its zero padding.
            boolean allZero = true;
            for (byte b : label) {
                if (b != 0x00) {
                    allZero = false;
                    break;
                }
            }
            return allZero ? "" : new String(label).trim();
        }
        return "";
    }

    public boolean isAlreadyBound() {
        return getPayload() != null && getPayload()[0] == 0x01;
    }

    public String getToken() {
        // Needs 33 bytes, the status byte plus the token; the 32 bytes are decoded with the
        // platform charset and kept untrimmed.
        if (getPayload() != null && getPayload().length >= 1 + 32) {
            byte[] tok = new byte[32];
            System.arraycopy(getPayload(), 1, tok, 0, tok.length);
            return new String(tok);
        }
        return "";
    }
}
