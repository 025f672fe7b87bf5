package com.brabevex.sdk.protocol.command;

public class VersionReplyPacket extends Packet {
}
