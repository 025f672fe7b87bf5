package com.brabevex.sdk.protocol.command;

import android.text.TextUtils;

import com.brabevex.sdk.protocol.ByteUtils;

/**
 * Builds the type 2, subtype 9 packet with a fixed 95-byte payload: name at 0, serial at 32, token
 * flag at 56, token at 57, port at 89 and IPv4 address at 91.
 */
public class AuthCommand extends Packet {

    public AuthCommand(String deviceName, String deviceSerial, String token, String proxyHost, int proxyPort) {
        setType((byte) 2);
        setSubType((byte) 9);
        byte[] payload = new byte[95];
        // device name, zero-padded to 32 bytes
        byte[] name = new byte[32];
        // Copies as many bytes as the string has characters, so a name longer than 32 characters
        // throws instead of being cut short.
        System.arraycopy(deviceName.getBytes(), 0, name, 0, deviceName.length());
        System.arraycopy(name, 0, payload, 0, name.length);
        // device serial, zero-padded to 24 bytes
        byte[] serial = new byte[24];
        System.arraycopy(deviceSerial.getBytes(), 0, serial, 0, deviceSerial.length());
        System.arraycopy(serial, 0, payload, 32, serial.length);

        // The flag byte tells the lock whether the token field that follows holds a value; an
        // empty token leaves that field all zeros.
        if (!TextUtils.isEmpty(token)) {
            payload[56] = 1;
        } else {
            payload[56] = 0;
        }

        // token, zero-padded to 32 bytes
        byte[] tok = new byte[32];
        // Runs even when the flag is 0, so token must not be null here.
        System.arraycopy(token.getBytes(), 0, tok, 0, token.length());
        System.arraycopy(tok, 0, payload, 57, tok.length);

        // Two bytes at offset 89; the byte order is whatever shortToBytes produces.
        byte[] port = ByteUtils.shortToBytes(proxyPort);
        System.arraycopy(port, 0, payload, 89, port.length);

        byte[] ip = new byte[4];
        // An empty host leaves the four address bytes zero; a non-empty host needs at least four
        // dot-separated numbers, or parseInt or the index throws.
        if (!TextUtils.isEmpty(proxyHost)) {
            String[] parts = proxyHost.split("\\.");
            for (int i = 0; i <= 3; i++) {
                // The narrowing cast keeps the low 8 bits, so 192 goes out as the signed byte -64.
                ip[i] = (byte) Integer.parseInt(parts[i]);
            }
        }
        System.arraycopy(ip, 0, payload, 91, ip.length);

        setPayloadWithLength(payload);
    }

}
