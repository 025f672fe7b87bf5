/*
 * Builds a payload-free type 0x02, subtype 0x04 request of header length.
 */
package com.brabevex.sdk.protocol.command;

public class OpenLockPacket extends Packet {
	
	public OpenLockPacket() {
		setType((byte)0x02);
		setSubType((byte)0x04);
		setPayloadWithLength(null);
	}
}
