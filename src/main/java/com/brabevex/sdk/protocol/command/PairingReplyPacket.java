/*
 * Wraps a parsed reply and derives success and whether the lock reports pairing mode.
 */
package com.brabevex.sdk.protocol.command;

public class PairingReplyPacket extends Packet {
    public boolean success;//是否成功
    public boolean inPairing;//是否 进入配对模式

    public PairingReplyPacket(Packet packet) {
        this.setLength(packet.getLength());
        this.setType(packet.getType());
        this.setSubType(packet.getSubType());
        this.setPayload(packet.getPayload());
        if (getPayload() != null && getPayload()[0] == 0) {
            success = true;
        } else {
            success = false;
        }
        // -16 is 0xF0 as a signed byte, so byte 0 can never make both flags true at once; a type
        // 0xF0, subtype 0xF1 frame also sets inPairing, even when the payload is null.
        if ((getPayload() != null && getPayload()[0] == -16) || (packet.getType() == -16 && packet.getSubType() == -15)) {
            inPairing = true;
        } else {
            inPairing = false;
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean getInPairing() {
        return inPairing;
    }
}
