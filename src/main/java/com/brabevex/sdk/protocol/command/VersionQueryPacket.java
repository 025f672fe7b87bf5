/*
 * Builds a payload-free type 0x02, subtype 0x06 request of header length.
 */
package com.brabevex.sdk.protocol.command;

public class VersionQueryPacket extends Packet {
    public VersionQueryPacket() {
        this.setType((byte) 0x02);
        this.setSubType((byte) 0x06);
        this.setPayloadWithLength(null);
    }
}
