/*
 * Adds nothing to Packet; instances behave exactly like a plain Packet.
 */
package com.brabevex.sdk.protocol.command;

public class ResetAckPacket extends Packet {
}
