/*
 * Wraps a parsed reply; success is payload byte 0 equal to 0.
 */
package com.brabevex.sdk.protocol.command;

/**
 * Response to enable reply packet
 */
public class EnableReplyPacket extends Packet {
    public boolean success;

    public EnableReplyPacket(Packet packet) {
        this.setLength(packet.getLength());
        this.setType(packet.getType());
        this.setSubType(packet.getSubType());
        this.setPayload(packet.getPayload());
        // Byte 0 is read with no null check, so the wrapped packet must carry a payload.
        success = getPayload()[0] == 0;
    }
}
