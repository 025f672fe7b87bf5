package com.brabevex.sdk.protocol.command;

/**
 * Sets success only when the first payload byte is 0x00; a missing payload is a failure.
 */
public class OpenResponse extends Packet {

    public boolean success;

    public OpenResponse(Packet packet) {
        setLength(packet.getLength());
        setType(packet.getType());
        setSubType(packet.getSubType());
        setPayload(packet.getPayload());

        if (getPayload() != null && getPayload()[0] == 0x00) {
            success = true;
        } else {
            success = false;
        }
    }

}
