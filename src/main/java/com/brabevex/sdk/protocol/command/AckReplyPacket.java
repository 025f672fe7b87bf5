/*
 * Wraps a parsed reply, copying its header fields and payload reference, and sets success when the
 * first payload byte is 0; a null payload counts as failure.
 */
package com.brabevex.sdk.protocol.command;

/**
 * Ack reply
 */
public class AckReplyPacket extends Packet {
    public static final String LOG_TAG = ResultReplyPacket.class.getName();
    public boolean success;//是否成功

    public AckReplyPacket(Packet packet) {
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
