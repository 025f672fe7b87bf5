/*
 * Wraps a parsed reply by copying its length, type, subtype and payload reference, without
 * interpreting the payload.
 */
package com.brabevex.sdk.protocol.command;

public class VersionReplyPacket extends Packet {
    public VersionReplyPacket(Packet packet) {
        this.setLength(packet.getLength());
        this.setType(packet.getType());
        this.setSubType(packet.getSubType());
        this.setPayload(packet.getPayload());
    }
}
