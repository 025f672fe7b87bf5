/*
 * Builds a payload-free type 0x02, subtype 0xF6 request of header length.
 */
package com.brabevex.sdk.protocol.command;

public class ProbePacket extends Packet {
    public ProbePacket() {
        this.setType((byte) 0x02);
        this.setSubType((byte) 0xf6);
        this.setPayloadWithLength(null);
    }
}
