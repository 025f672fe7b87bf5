/*
 * Wraps a parsed reply by copying its header and payload reference; success is true only when the
 * payload is non-null and starts with 0.
 */
package com.brabevex.sdk.protocol.command;

/**
 * Ack reply
 */
public class SimpleAckReplyPacket extends Packet {
    public static final String LOG_TAG = ResultReplyPacket.class.getName();
    public boolean success;

    public SimpleAckReplyPacket(Packet packet) {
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
