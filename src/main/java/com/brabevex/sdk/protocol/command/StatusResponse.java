package com.brabevex.sdk.protocol.command;

/**
 * Reads a reply whose first payload byte is a status code: 0x00 means success and 0x05 means
 * rejected.
 */
public class StatusResponse extends Packet {

    public boolean success;

    public StatusResponse(Packet packet) {
        setLength(packet.getLength());
        setType(packet.getType());
        setSubType(packet.getSubType());
        setPayload(packet.getPayload());
        // Throws on an empty payload, because byte 0 is read without a length check.
        success = getPayload()[0] == 0x00;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isRejected() {
        return getPayload()[0] == 0x05;
    }

}
