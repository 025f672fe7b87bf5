package com.brabevex.sdk.protocol.command;

/**
 * Carries only the state that Packet provides.
 */
public class SyncPacket extends Packet {

}
