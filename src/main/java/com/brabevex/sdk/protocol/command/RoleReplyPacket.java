/*
 * Wraps a parsed reply: success when payload byte 0 is 0, and inPairing when that byte is 0xF0
 * (-16 signed) or the frame is type 0xF0, subtype 0xF1, even with a null payload.
 */
package com.brabevex.sdk.protocol.command;

public class RoleReplyPacket extends Packet {
    public boolean success;
    public boolean inPairing;

    public RoleReplyPacket(Packet packet) {
        this.setLength(packet.getLength());
        this.setType(packet.getType());
        this.setSubType(packet.getSubType());
        this.setPayload(packet.getPayload());
        if (getPayload() != null && getPayload()[0] == 0) {
            success = true;
        } else {
            success = false;
        }
        if ((getPayload() != null && getPayload()[0] == -16) || (packet.getType() == -16 && packet.getSubType() == -15)) {
            inPairing = true;
        } else {
            inPairing = false;
        }
    }
}
