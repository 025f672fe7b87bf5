/*
 * Builds a type 0x04, subtype 0x13 request carrying the first 16 token bytes; shorter tokens make
 * arraycopy throw.
 */
package com.brabevex.sdk.protocol.command;

public class AuthTokenPacket extends Packet {
    public AuthTokenPacket(byte[] authToken) {
        this.setType((byte) 0x04);
        this.setSubType((byte) 0x13);

        byte[] payload = new byte[16];
        System.arraycopy(authToken, 0, payload, 0, 16);
        setPayloadWithLength(payload);
    }
}
