package com.brabevex.sdk.protocol.command;

/**
 * Copies the fields of a received packet so it can be handled as this type.
 */
public class FingerprintUpgradeFinishReplyMessage extends Packet {

    /**
     * The received packet must not be null; its length, type, subtype and payload are taken
     * unchanged.
     */
    public FingerprintUpgradeFinishReplyMessage(Packet packet) {
        setLength(packet.getLength());
        setType(packet.getType());
        setSubType(packet.getSubType());
        setPayload(packet.getPayload());
    }

}
