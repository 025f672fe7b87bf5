/*
 * Rebuilds a received Packet as a result reply whose first payload byte is a status: 0x00 success,
 * 0x03 in progress, 0x04 cancelled, 0x05 busy; a null payload matches none.
 */
package com.brabevex.sdk.protocol.command;

import com.brabevex.sdk.protocol.ByteUtils;

public class ResultResponse extends Packet {

    public ResultResponse(Packet packet) {
        setLength(packet.getLength());
        setType(packet.getType());
        setSubType(packet.getSubType());
        setPayload(packet.getPayload());
    }

    public boolean isSuccess() {
        return getPayload() != null && getPayload()[0] == 0x00;
    }

    /**
     * Decodes the value that follows the status byte, starting at payload offset 1, through
     * ByteUtils.bytesToInt.
     */
    public int getValue() {
        return ByteUtils.bytesToInt(getPayload(), 1);
    }

    public boolean isInProgress() {
        return getPayload() != null && getPayload()[0] == 0x03;
    }

    public boolean isCancelled() {
        return getPayload() != null && getPayload()[0] == 0x04;
    }

    public boolean isBusy() {
        return getPayload() != null && getPayload()[0] == 0x05;
    }
}
