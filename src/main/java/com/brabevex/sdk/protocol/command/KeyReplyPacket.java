/*
 * Wraps a parsed reply and, when it reports success, extracts a 16-byte key from it.
 */
package com.brabevex.sdk.protocol.command;

//上报key回应
public class KeyReplyPacket extends Packet {
    public boolean success;//是否 成功
    public byte[] key;//密钥

    public KeyReplyPacket(Packet packet) {
        this.setLength(packet.getLength());
        this.setType(packet.getType());
        this.setSubType(packet.getSubType());
        this.setPayload(packet.getPayload());
        // On success payload bytes 1 to 16 become key, so the payload needs at least 17 bytes; on
        // failure key stays null.
        if (getPayload() != null && getPayload()[0] == 0) {
            success = true;
            key = new byte[16];
            System.arraycopy(packet.getPayload(), 1, key, 0, 16);
        } else {
            success = false;
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public byte[] getKey() {
        return key;
    }
}
