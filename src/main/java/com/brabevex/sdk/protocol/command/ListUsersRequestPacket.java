/*
 * Builds a payload-free type 0x04, subtype 0x11 request of header length.
 */
package com.brabevex.sdk.protocol.command;

public class ListUsersRequestPacket extends Packet {
    public ListUsersRequestPacket() {
        setType((byte) 0x04);
        setSubType((byte) 0x11);
        setPayloadWithLength(null);
    }
}
