// Stand-in for the Hikvision cloud SDK's pan/tilt commands (not served): each is sent as its direction number.
package com.hikvision.cloud.sdk.core.ptz;

public enum PTZCommand {
    UP(0), DOWN(1), LEFT(2), RIGHT(3);

    private final int command;

    PTZCommand(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }
}
