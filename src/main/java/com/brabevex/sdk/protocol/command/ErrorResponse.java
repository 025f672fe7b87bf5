/*
 * Rebuilds a received Packet as an error reply and tests its first payload byte: 0x00 means
 * success, 0x14 means denied, and a null payload is neither.
 */
package com.brabevex.sdk.protocol.command;

public class ErrorResponse extends Packet {

    public ErrorResponse(Packet packet) {
        setLength(packet.getLength());
        setType(packet.getType());
        setSubType(packet.getSubType());
        setPayload(packet.getPayload());
    }

    public boolean isSuccess() {
        return getPayload() != null && getPayload()[0] == 0x00;
    }

    public boolean isDenied() {
        return getPayload() != null && getPayload()[0] == 0x14;
    }

}
