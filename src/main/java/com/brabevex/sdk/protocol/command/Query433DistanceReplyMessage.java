package com.brabevex.sdk.protocol.command;

/**
 * Copies the fields of a received packet so it can be handled as this type.
 */
public class Query433DistanceReplyMessage extends Packet {

    public Query433DistanceReplyMessage(Packet packet) {
        setLength(packet.getLength());
        setType(packet.getType());
        setSubType(packet.getSubType());
        setPayload(packet.getPayload());
    }

}
