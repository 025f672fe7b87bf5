package com.brabevex.sdk.protocol.command;

/**
 * Builds the type 2, subtype 7 packet: asks the lock to bind to the 32-character id, sent as its 32 bytes.
 */
public class BindCommand extends Packet {

    public BindCommand(String deviceId) {
        setType((byte) 2);
        setSubType((byte) 7);
        byte[] payload = new byte[32];
        // Shorter ids are zero-padded and longer ones cut to 32 bytes, using the platform charset.
        System.arraycopy(deviceId.getBytes(), 0, payload, 0, Math.min(32, deviceId.getBytes().length));
        setPayloadWithLength(payload);
    }

}
