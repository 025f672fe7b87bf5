/*
 * Wraps a parsed reply; success holds only for a non-null payload with first byte 0, so a null
 * payload reads as failure.
 */
package com.brabevex.sdk.protocol.command;

/**
 * Result reply
 */
public class ResultReplyPacket extends Packet {
	public boolean success;	//true is success, false is fail.

	public ResultReplyPacket(Packet packet) {
		this.setLength(packet.getLength());
		this.setType(packet.getType());
		this.setSubType(packet.getSubType());
		this.setPayload(packet.getPayload());
		if(getPayload() != null && getPayload()[0] == 0){
			success = true;
		}else{
			success = false;
		}
	}
}
