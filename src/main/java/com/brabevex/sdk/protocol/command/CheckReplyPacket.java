/*
 * Wraps a parsed reply; success is true only for a non-null payload whose first byte is 0.
 */
package com.brabevex.sdk.protocol.command;

public class CheckReplyPacket extends Packet {
	public CheckReplyPacket(Packet p) {
		this.setLength(p.getLength());
		this.setType(p.getType());
		this.setSubType(p.getSubType());
		this.setPayload(p.getPayload());
		success = getPayload() != null && getPayload()[0] == 0;
	}
	public boolean success;
}
