/*
 * Wraps a parsed reply and exposes tests on its first payload byte.
 */
package com.brabevex.sdk.protocol.command;

/**
 * Status reply
 */
public class StatusReplyPacket extends Packet {
    public boolean success;//是否成功

    public StatusReplyPacket(Packet packet) {
        this.setLength(packet.getLength());
        this.setType(packet.getType());
        this.setSubType(packet.getSubType());
        this.setPayload(packet.getPayload());
        success = getPayload() != null && getPayload()[0] == 0;
    }

    public boolean isSuccess() {
        return success;
    }


    /**
     * Each isStatus check compares payload byte 0 with one code (4, 5, 10, 14 or 18) and returns
     * false for a null payload; any of them being true implies success is false.
     */
    public boolean isStatusFour() {
        return (getPayload() != null && getPayload()[0] == 0x04);
    }

    public boolean isStatusFive() {
        return (getPayload() != null && getPayload()[0] == 0x05);
    }

    public boolean isStatusTen() {
        return (getPayload() != null && getPayload()[0] == 0x0a);
    }

    public boolean isStatusFourteen() {
        return (getPayload() != null && getPayload()[0] == 0x0e);
    }

    public boolean isStatusEighteen() {
        return (getPayload() != null && getPayload()[0] == 0x12);
    }

}
