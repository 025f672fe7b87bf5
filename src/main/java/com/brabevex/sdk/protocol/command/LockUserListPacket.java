/*
 * Wraps a parsed frame holding a page of lock users: payload byte 0 is the status, fixed-size user
 * records follow, and the frame's flags are kept for paging.
 */
package com.brabevex.sdk.protocol.command;

import com.brabevex.sdk.bean.LockUser;

import java.util.ArrayList;
import java.util.List;

import lock.ble.core.frame.ParsedFrame;

public class LockUserListPacket extends Packet {
    public LockUserListPacket(ParsedFrame frame) {
        Packet packet = frame.getPacket();

        this.setLength(packet.getLength());
        this.setType(packet.getType());
        this.setSubType(packet.getSubType());
        this.setPayload(packet.getPayload());
        super.setFlags(frame.getFlags());
    }

    public boolean isSuccess() {
        return (getPayload() != null && getPayload()[0] == 0);
    }

    /**
     * The frame's flags: where the next page of users starts, 0 after the last page.
     */
    public byte getNextFlags() {
        return super.getFlags();
    }

    public List<LockUser> getLockUsers() {
        List<LockUser> l = new ArrayList<LockUser>();

        // Records are 16 bytes, or 22 when encryption is enabled; LockUser.fromBytes is given the
        // same mode.
        int userSize = 16;
        if (isEncrypted()) {
            userSize += 6;
        }

        byte[] payload = getPayload();
        int available = payload == null ? 0 : Math.max(0, payload.length - 1) / userSize;
        // The count is the smaller of what the length field and the payload can hold; for example,
        // unencrypted with length 41 and a 33-byte payload, min(32/16, 32/16) gives 2 records at
        // offsets 1 and 17.
        int num = Math.min(((getLength() & 0xFF) - 9) / userSize, available);

        int curr = 1;
        for (int i = 0; i < num; i++) {
            byte[] data = new byte[userSize];
            System.arraycopy(payload, curr, data, 0, userSize);
            curr += userSize;

            l.add(LockUser.fromBytes(data, isEncrypted()));
        }

        return l;
    }

}
