/*
 * Builds a type 0x02, subtype 0x02 request whose payload is the current local time from
 * ByteUtils.calendarToBytes.
 */
package com.brabevex.sdk.protocol.command;

import java.util.Calendar;

import lock.ble.core.util.ByteUtils;

public class SetClockPacket extends Packet {
	public SetClockPacket() {
		setType((byte) 0x02);
		setSubType((byte) 0x02);
		setPayloadWithLength(ByteUtils.calendarToBytes(Calendar.getInstance()));
	}
}
