package com.brabevex.sdk.protocol.command;

/**
 * Carries only the state that Packet provides.
 */
public class Cmd04FFMessage extends Packet {

}
