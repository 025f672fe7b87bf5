/*
 * Builds a payload-free type 0x04, subtype 0x19 request of header length.
 */
package com.brabevex.sdk.protocol.command;

public class ReadLogPacket extends Packet {
    public ReadLogPacket() {
        setType((byte) 0x04);
        setSubType((byte) 0x19);
        setPayloadWithLength(null);
    }
}
