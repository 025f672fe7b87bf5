package com.brabevex.sdk.protocol.command;

/**
 * Builds the type 2, subtype 10 packet that ends a bind; it has no payload.
 */
public class FinishBindCommand extends Packet {

    public FinishBindCommand() {
        setType((byte) 2);
        setSubType((byte) 10);
        // No payload is given, so the packet carries only its type and subtype.
        setPayloadWithLength(null);
    }

}
