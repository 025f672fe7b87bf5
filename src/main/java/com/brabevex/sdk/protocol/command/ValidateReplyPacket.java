/*
 * Wraps a parsed reply; success is true only for a non-null payload whose first byte is 0.
 */
package com.brabevex.sdk.protocol.command;

public class ValidateReplyPacket extends Packet {
	public ValidateReplyPacket(Packet packet) {
		this.setLength(packet.getLength());
		this.setType(packet.getType());
		this.setSubType(packet.getSubType());
		this.setPayload(packet.getPayload());
		success = getPayload() != null && getPayload()[0] == 0;
	}
	
	public boolean success;
}
