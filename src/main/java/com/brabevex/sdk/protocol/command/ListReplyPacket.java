/*
 * Wraps a parsed reply, copying header fields and payload reference without interpreting them.
 */
package com.brabevex.sdk.protocol.command;

public class ListReplyPacket extends Packet {
    public ListReplyPacket(Packet packet) {
        this.setLength(packet.getLength());
        this.setType(packet.getType());
        this.setSubType(packet.getSubType());
        this.setPayload(packet.getPayload());
    }
}
