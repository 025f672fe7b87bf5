/*
 * Wraps a parsed reply; success is true only when the payload exists and its first byte is 0, and
 * false for a null payload.
 */
package com.brabevex.sdk.protocol.command;

public class OpenReplyPacket extends Packet {
    public boolean success;

    public OpenReplyPacket(Packet packet) {
        this.setLength(packet.getLength());
        this.setType(packet.getType());
        this.setSubType(packet.getSubType());
        this.setPayload(packet.getPayload());
        if (getPayload() != null && getPayload()[0] == 0) {
            success = true;
        } else {
            success = false;
        }
    }
}
