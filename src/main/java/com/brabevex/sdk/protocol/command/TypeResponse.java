/*
 * Rebuilds a received Packet and sets success when its first payload byte is 0x00; getFlags simply
 * returns Packet's value.
 */
package com.brabevex.sdk.protocol.command;

public class TypeResponse extends Packet {

    public boolean success;

    public TypeResponse(Packet packet) {
        setLength(packet.getLength());
        setType(packet.getType());
        setSubType(packet.getSubType());
        setPayload(packet.getPayload());
        success = getPayload()[0] == 0x00;
    }

    @Override
    public byte getFlags() {
        return super.getFlags();
    }
}
