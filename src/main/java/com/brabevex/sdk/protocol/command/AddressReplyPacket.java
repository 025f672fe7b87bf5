/*
 * Wraps a parsed reply: success means payload byte 0 is 0, and payload bytes 1 to 4 become the
 * address when they are present.
 */
package com.brabevex.sdk.protocol.command;

/**
 * 地址分配结果回复
 */
public class AddressReplyPacket extends Packet {
    public boolean success;
    public byte[] address = new byte[4];

    public AddressReplyPacket(Packet packet) {
        this.setLength(packet.getLength());
        this.setType(packet.getType());
        this.setSubType(packet.getSubType());
        this.setPayload(packet.getPayload());
        success = getPayload()[0] == 0;
        // Shorter payloads leave address as four zero bytes; byte 0 is read without a null check,
        // so a payload is required.
        if (getPayload().length >= 5) {
            System.arraycopy(getPayload(), 1, address, 0, 4);
        }
    }
}
