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
        // A missing payload (a frame that failed its checksum) counts as a failure.
        success = getPayload() != null && getPayload()[0] == 0x00;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isRejected() {
        return getPayload() != null && getPayload()[0] == 0x05;
    }

}
