/*
 * Builds a payload-free type 0x04, subtype 0x12 request; the setFlags override only delegates to
 * Packet.
 */
package com.brabevex.sdk.protocol.command;

public class DeleteUserPacket extends Packet {
    public DeleteUserPacket() {
        setType((byte) 0x04);
        setSubType((byte) 0x12);
        setPayloadWithLength(null);
    }

    @Override
    public void setFlags(byte flag) {
        super.setFlags(flag);
    }
}
