/*
 * Wraps a parsed reply; success is payload byte 0 equal to 0, read without a null check, so a
 * payload is required.
 */
package com.brabevex.sdk.protocol.command;

public class ConfirmReplyPacket extends Packet {
    public boolean success;

    public ConfirmReplyPacket(Packet packet) {
        this.setLength(packet.getLength());
        this.setType(packet.getType());
        this.setSubType(packet.getSubType());
        this.setPayload(packet.getPayload());
        success = getPayload()[0] == 0;
    }
}
