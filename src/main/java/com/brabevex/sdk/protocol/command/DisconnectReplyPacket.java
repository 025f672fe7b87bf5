/*
 * Wraps a parsed reply by copying its length, type, subtype and payload reference, without
 * interpreting the payload.
 */
package com.brabevex.sdk.protocol.command;

public class DisconnectReplyPacket extends Packet {
    public DisconnectReplyPacket(Packet packet) {
        this.setLength(packet.getLength());
        this.setType(packet.getType());
        this.setSubType(packet.getSubType());
        this.setPayload(packet.getPayload());
    }
}
