package com.brabevex.sdk.protocol.command;

/**
 * Carries only the state that Packet provides.
 */
public class Cmd02F2Message extends Packet {

}
