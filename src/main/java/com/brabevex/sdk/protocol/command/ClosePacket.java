/*
 * Builds a payload-free type 0xF0, subtype 0xF8 request of header length.
 */
package com.brabevex.sdk.protocol.command;

public class ClosePacket extends Packet {
    public ClosePacket() {
        setType((byte)0xF0);
		setSubType((byte)0xF8);
		
        setPayloadWithLength(null);
    }
}
