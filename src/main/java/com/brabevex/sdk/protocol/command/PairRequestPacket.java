/*
 * Builds a payload-free type 0x02, subtype 0xF1 request of header length.
 */
package com.brabevex.sdk.protocol.command;

public class PairRequestPacket extends Packet {
    public PairRequestPacket() {
        setType((byte)0x02);
		setSubType((byte)0xf1);
		
        setPayloadWithLength(null);
    }
}
