package com.brabevex.sdk.protocol.command;

/**
 * Carries only the state that Packet provides.
 */
public class Cmd0406Message extends Packet {

}
