/*
 * Wraps a parsed reply and sets success when payload byte 0 is 0; that byte is read without a null
 * check, so the wrapped packet must carry a payload.
 */
package com.brabevex.sdk.protocol.command;

/**
 * Boolean reply
 */
public class BooleanReplyPacket extends Packet {
	public static final String LOG_TAG = ResultReplyPacket.class.getName();
	public boolean success;

			public BooleanReplyPacket(Packet packet) {
		this.setLength(packet.getLength());
		this.setType(packet.getType());
		this.setSubType(packet.getSubType());
		this.setPayload(packet.getPayload());
		if(getPayload()[0] == 0){
			success = true;
		}else{
			success = false;
		}
	}
}
