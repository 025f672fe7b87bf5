/*
 * Rebuilds a packet from a parsed frame, taking length, type, subtype and payload from its inner
 * packet and flags from the frame; getFlags only delegates.
 */
package com.brabevex.sdk.protocol.command;

import lock.ble.core.frame.ParsedFrame;

public class ForwardedPacket extends Packet {
    public ForwardedPacket(ParsedFrame frame) {
        Packet packet = frame.getPacket();

        this.setLength(packet.getLength());
        this.setType(packet.getType());
        this.setSubType(packet.getSubType());
        this.setPayload(packet.getPayload());
        super.setFlags(frame.getFlags());
    }

    @Override
    public byte getFlags() {
        return super.getFlags();
    }
}
