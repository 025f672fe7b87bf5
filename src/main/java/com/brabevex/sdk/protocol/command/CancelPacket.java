/*
 * Builds a payload-free type 0xF0, subtype 0xF3 request of header length.
 */
package com.brabevex.sdk.protocol.command;

public class CancelPacket extends Packet {

    public CancelPacket() {
        setType((byte) 0xf0);
        setSubType((byte) 0xf3);

        setPayloadWithLength(null);
    }
}
