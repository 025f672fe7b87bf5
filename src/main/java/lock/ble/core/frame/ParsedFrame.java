package lock.ble.core.frame;

import com.brabevex.sdk.protocol.command.Packet;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lock.sdk.core.util.ByteUtils;

/**
 * One frame of the lock's BLE link, around one packet:
 * <pre>
 *   0      0xFD: the body is encrypted (protocol 2.0 and later); 0xFC: it is not
 *   1      the packet's flags (the user list's page cursor)
 *   2-3    the frame's total length, big-endian
 *   4..    the body: Packet.toBytes(), encrypted with AES (ECB, PKCS#5 padding) under the 16-byte key
 *   last   0xFE
 * </pre>
 */
public class ParsedFrame {
    /**
     * The lock speaks protocol 2.0 or later: packets carry a checksum (header of 9 bytes) and the extended layouts.
     */
    public static boolean encryptionEnabled;

    public final Packet packet;
    public final boolean encrypted;
    /**
     * Not final: parse overwrites it with the byte read off the wire.
     */
    public byte flags;

    public ParsedFrame(Packet packet, String version) {
        this.packet = packet;
        this.flags = packet.getFlags();
        // Any version of 2.0 or more encrypts, and null or empty stays plain. A non-numeric
        // version throws NumberFormatException.
        this.encrypted = version != null && !version.isEmpty() && Double.parseDouble(version) >= 2.0d;
    }

    public Packet getPacket() {
        return packet;
    }

    public byte getFlags() {
        return flags;
    }

    public byte[] encode(byte[] key) throws Exception {
        byte[] body = packet.toBytes();
        if (encrypted) {
            body = cipher(Cipher.ENCRYPT_MODE, key, body);
        }
        // Four header bytes plus the end byte. A 32-byte body gives a 37-byte frame with length
        // bytes 0x00 0x25.
        byte[] frame = new byte[body.length + 5];
        frame[0] = encrypted ? (byte) 0xFD : (byte) 0xFC;
        frame[1] = flags;
        // Only 16 bits of the length are written, so a frame must stay under 65536 bytes to parse
        // back.
        frame[2] = (byte) (frame.length >> 8);
        frame[3] = (byte) frame.length;
        System.arraycopy(body, 0, frame, 4, body.length);
        frame[frame.length - 1] = (byte) 0xFE;
        return frame;
    }

    /**
     * Null when the frame is not whole (start, length, end byte) or its body does not open with the key.
     */
    public static ParsedFrame parse(byte[] frame, byte[] key) {
        try {
            // The length check of 5 comes first so that the start byte, the length bytes and the
            // end byte all exist.
            if (frame.length < 5 || (frame[0] != (byte) 0xFC && frame[0] != (byte) 0xFD) || frame[frame.length - 1] != (byte) 0xFE
                    || ByteUtils.readLength(frame, 2) != frame.length) {
                return null;
            }
            byte[] body = new byte[frame.length - 5];
            System.arraycopy(frame, 4, body, 0, body.length);
            // Decryption follows the start byte, not the static encryptionEnabled.
            boolean encrypted = frame[0] == (byte) 0xFD;
            if (encrypted) {
                body = cipher(Cipher.DECRYPT_MODE, key, body);
            }
            // "2.0" only makes the rebuilt frame encrypt again when encoded, and "" keeps it
            // plain.
            ParsedFrame parsed = new ParsedFrame(Packet.parse(body), encrypted ? "2.0" : "");
            // The flags byte on the wire wins over the packet's own flags.
            parsed.flags = frame[1];
            return parsed;
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] cipher(int mode, byte[] key, byte[] data) throws Exception {
        // ECB encrypts each 16-byte block alone. PKCS#5 pads to a multiple of 16, so the body
        // grows by 1 to 16 bytes.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key must be 16, 24 or 32 bytes, or init throws InvalidKeyException.
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }
}
