/*
 * Models one BLE protocol frame and converts between it and raw bytes. The layout is two length
 * bytes, a four-byte sequence value, type, subtype and payload, plus a trailing XOR checksum byte
 * when encryption is enabled. Outgoing subclasses set type and subtype, then call
 * setPayloadWithLength so that length matches the payload, and toBytes serializes the result.
 * Incoming bytes go through parse, and reply subclasses copy the resulting fields. Whether the
 * checksum byte exists comes from the static ParsedFrame.encryptionEnabled, which every packet
 * shares.
 */
package com.brabevex.sdk.protocol.command;

import java.io.Serializable;

import e.n.a.ble.SequenceCounter;
import lock.ble.core.frame.ParsedFrame;
import lock.ble.core.util.ByteUtils;
import lock.ble.core.util.LogUtil;

// 解析ble协议中的lock 返回的数据  解析成为Packet 对象
public class Packet implements Serializable {
    public static final String TAG = "com.brabevex.sdk.c.a.au";//类地址

    public Packet() {
    }

    /**
     * Total frame size in bytes, header and checksum included; toBytes allocates exactly this many
     * bytes.
     */
    public int length;//长度
    public byte[] nonce;// 长度为4byte  帧序列
    public byte type;
    public byte subType;
    public byte[] payload;
    /**
     * Not written by toBytes; subclasses built from a ParsedFrame copy the frame's flags into this
     * field.
     */
    public byte flags = 0; //1 是否是 接受数据    0位发送

    public void setLength(int length) {
        this.length = length;
    }

    public void setSubType(byte subType) {
        this.subType = subType;
    }

    /**
     * 获取长度
     */
    public int getLength() {
        return this.length;
    }

    /**
     * 获取type
     */
    public byte getType() {
        return this.type;
    }

    /**
     * 获取 subtype
     */
    public byte getSubType() {
        return this.subType;
    }

    /**
     * 获取 命令字
     */
    public byte[] getPayload() {
        return payload;
    }

    /**
     * Reads the global encryption switch, so flipping it changes headerLength, toBytes and parse
     * for every packet; it must stay unchanged between setPayloadWithLength and toBytes.
     */
    public boolean isEncrypted() {
        return ParsedFrame.encryptionEnabled;//只要打开了加密就是true
    }

    /**
     * Converts a packet object into BLE wire format.
     */
    //将  packet 转化成为 byte 数组
    public byte[] toBytes() {
        byte[] data = ByteUtils.intToTwoBytes(length);//将长度转化成为 byte []
        byte[] buffer = new byte[length];// 新建一个   命令字长度的数组
        if (buffer.length >= headerLength()) {//长度小于帧头长度时返回全零的 buffer

            System.arraycopy(data, 0, buffer, 0, data.length);
            // Each call takes a fresh sequence value and overwrites nonce, so serializing the same
            // packet twice yields different bytes.
            nonce = ByteUtils.intToFourBytes(SequenceCounter.next());
            System.arraycopy(nonce, 0, buffer, 2, nonce.length);
            buffer[6] = this.type;
            buffer[7] = this.subType;

            if (payload != null && payload.length > 0)
                System.arraycopy(payload, 0, buffer, 8, payload.length);
            if (isEncrypted()) {
                // The checksum goes in the last byte; for example, encrypted with a 16-byte
                // payload, length is 25 and the checksum sits at index 24.
                buffer[this.length - 1] = computeChecksum(this.payload);
            }
        }
        return buffer;
    }

    /**
     * 设置 type
     */
    public void setType(byte type) {
        this.type = type;
    }

    public byte getFlags() {
        return flags;
    }

    public void setFlags(byte flag) {
        this.flags = flag;
    }

    /**
     * 获取傳輸時的校驗碼 計算後的校驗碼
     */
    public byte computeChecksum(byte[] data) {
        if (data == null) {
            return (byte) 0xFF;
        }
        // XOR of length's low byte, subtype, type and the payload bytes; for example, length 10,
        // type 0x02, subtype 0x04 and payload {0x01} give 0x0D, and a null payload gives 0xFF.
        byte b = (byte) (length ^ subType ^ type);
        // The bound is the array length modulo 256, so an array of 256 bytes or more is only
        // partly included.
        for (int i = 0; i < (data.length & 0xFF); i++) {
            b ^= data[i];
        }
        LogUtil.log(TAG, "check: " + b);
        return b;
    }

    /**
     * Parses packet data from wire format.
     * The payload is set to null if the checksum does not match.
     * 根据命令字符串转化成为 packet
     */
    public static Packet parse(byte[] data) {
        LogUtil.log(TAG, "data decrypt res: " + ByteUtils.bytesToHex(data));
        // Fewer than 8 bytes cannot hold the length, sequence, type and subtype fields.
        if (data == null || data.length < 8) {
            throw new IllegalArgumentException("frame too short");
        }
        Packet packet = new Packet();
        byte[] lengthBytes = new byte[2];
        System.arraycopy(data, 0, lengthBytes, 0, 2);//复制2长度
        int length = ByteUtils.bytesToInt(lengthBytes, 0);//將帧长度从byte数组取出来
        packet.setLength(length);//设置类的长度
        packet.setType(data[6]);
        packet.setSubType(data[7]);

        if (packet.isEncrypted()) {//如果需要加密
            // The payload spans bytes 8 to length−2 and the checksum is at length−1; a length or
            // its low byte of 9 or less, a length past the buffer, or a checksum mismatch leaves
            // the payload null.
            if ((packet.getLength() & 0xFF) <= 9 || packet.getLength() <= 9 || packet.getLength() > data.length) {
                packet.setPayload(null);
            } else {//分解命令字
                byte[] payload = new byte[packet.getLength() - 9];
                System.arraycopy(data, 8, payload, 0, packet.getLength() - 9);
                //校验码不一致时 payload 置空
                if (packet.computeChecksum(payload) != data[packet.getLength() - 1]) {
                    payload = null;
                    packet.setPayload(payload);
                } else {
                    packet.setPayload(payload);
                }
            }

        } else {
            // Without encryption the payload runs from byte 8 to length−1, so length 10 gives a
            // 2-byte payload; the same bounds checks against 8 leave it null.
            if ((packet.getLength() & 0xFF) <= 8 || packet.getLength() <= 8 || packet.getLength() > data.length) {
                packet.setPayload(null);
            } else {
                byte[] payload = new byte[packet.getLength() - 8];
                System.arraycopy(data, 8, payload, 0, packet.getLength() - 8);
                packet.setPayload(payload);
            }
        }
        return packet;
    }

    /**
     * 根据命令字 设置命令字对象
     */
    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    /**
     * 根据命令字 设置长度 对象
     */
    public void setPayloadWithLength(byte[] payload) {
        this.payload = payload;
        // For example, encrypted with a 16-byte payload the length becomes 25; a null or empty
        // payload gives just the header size, 9 or 8.
        int baseSize = headerLength();
        if (payload == null || payload.length == 0) {
            length = baseSize;
        } else {
            length = payload.length + baseSize;
        }
    }

    public final int headerLength() {
        return  isEncrypted() ? 9 : 8;
    }
}
