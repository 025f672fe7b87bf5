package com.brabevex.sdk.protocol.command;

/**
 * Copies the fields of a received packet so it can be handled as this type.
 */
public class Cmd04FFReplyMessage extends Packet {

    public Cmd04FFReplyMessage(Packet packet) {
        // The length is copied as stored, not recomputed from the payload.
        setLength(packet.getLength());
        setType(packet.getType());
        setSubType(packet.getSubType());
        setPayload(packet.getPayload());
    }

}
