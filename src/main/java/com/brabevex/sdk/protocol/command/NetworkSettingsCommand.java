package com.brabevex.sdk.protocol.command;

import android.text.TextUtils;

import com.brabevex.sdk.protocol.ByteUtils;

/**
 * Builds the type 2, subtype 9 packet with a fixed 95-byte payload: Wi-Fi SSID at 0, Wi-Fi password
 * at 32, host name flag at 56, server host name at 57, server port at 89 and server IPv4 at 91.
 */
public class NetworkSettingsCommand extends Packet {

    public NetworkSettingsCommand(String ssid, String wifiPassword, String serverHost, String serverIp, int serverPort) {
        setType((byte) 2);
        setSubType((byte) 9);
        // 95 = 32 + 24 + 1 + 32 + 2 + 4. Every field has a fixed offset, so any byte not written
        // below stays zero.
        byte[] payload = new byte[95];
        // Wi-Fi SSID, zero-padded to 32 bytes
        byte[] ssidField = new byte[32];
        // Copies as many bytes as the string has characters, so an SSID longer than 32 characters
        // throws instead of being cut short.
        System.arraycopy(ssid.getBytes(), 0, ssidField, 0, ssid.length());
        System.arraycopy(ssidField, 0, payload, 0, ssidField.length);
        // Wi-Fi password, zero-padded to 24 bytes
        byte[] passwordField = new byte[24];
        // As with the SSID, a password longer than 24 characters throws here.
        System.arraycopy(wifiPassword.getBytes(), 0, passwordField, 0, wifiPassword.length());
        System.arraycopy(passwordField, 0, payload, 32, passwordField.length);

        // The flag byte tells the lock whether the host name field that follows holds a value; an
        // empty host name leaves that field all zeros.
        if (!TextUtils.isEmpty(serverHost)) {
            payload[56] = 1;
        } else {
            payload[56] = 0;
        }

        // server host name, zero-padded to 32 bytes
        byte[] hostField = new byte[32];
        // Runs even when the flag is 0, so serverHost must not be null here.
        System.arraycopy(serverHost.getBytes(), 0, hostField, 0, serverHost.length());
        // Offsets 57 to 88 hold the host name, so the port that follows starts at 89.
        System.arraycopy(hostField, 0, payload, 57, hostField.length);

        // Two bytes at offset 89; the byte order is whatever shortToBytes produces.
        byte[] port = ByteUtils.shortToBytes(serverPort);
        System.arraycopy(port, 0, payload, 89, port.length);

        byte[] ip = new byte[4];
        // An empty serverIp leaves the four address bytes zero; a non-empty one needs at least four
        // dot-separated numbers, or parseInt or the index throws.
        if (!TextUtils.isEmpty(serverIp)) {
            String[] parts = serverIp.split("\\.");
            for (int i = 0; i <= 3; i++) {
                // The narrowing cast keeps the low 8 bits, so 192 goes out as the signed byte -64.
                ip[i] = (byte) Integer.parseInt(parts[i]);
            }
        }
        // Offsets 91 to 94 end the payload, with the first dotted number in byte 91.
        System.arraycopy(ip, 0, payload, 91, ip.length);

        setPayloadWithLength(payload);
    }

}
