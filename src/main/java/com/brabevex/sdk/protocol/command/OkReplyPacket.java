/*
 * Wraps a parsed reply; success is true when the payload is non-null and its first byte is 0.
 */
package com.brabevex.sdk.protocol.command;

public class OkReplyPacket extends Packet {
    public boolean success;//是否成功 0是成功

    public OkReplyPacket(Packet packet) {
        this.setLength(packet.getLength());
        this.setType(packet.getType());
        this.setSubType(packet.getSubType());
        this.setPayload(packet.getPayload());
        success = getPayload() != null && getPayload()[0] == 0;
    }

}
