/*
 * Builds a type 0x02, subtype 0x0D request carrying the first 16 key bytes.
 */
package com.brabevex.sdk.protocol.command;

import lock.ble.core.util.LogUtil;

public class SetKeyPacket extends Packet {
    public SetKeyPacket(byte[] bleKey) {
        setType((byte)0x02);		
		setSubType((byte)0x0d);
		
		LogUtil.log("LockControllMessage", "bleKey====<hidden>");
		byte[] payload = new byte[16];
		// A key shorter than 16 bytes makes arraycopy throw; any bytes past 16 are dropped.
		System.arraycopy(bleKey, 0, payload, 0, 16);
		
        setPayloadWithLength(payload);
    }
}
