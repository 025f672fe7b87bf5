// Stand-in for the EZVIZ open SDK's player of a camera's stream (not served).
package com.videogo.openapi;

import android.os.Handler;
import android.view.SurfaceHolder;

public class EZPlayer {
    public boolean setHandler(Handler handler) {
        return true;
    }

    public boolean setSurfaceHold(SurfaceHolder holder) {
        return true;
    }

    public void setPlayVerifyCode(String verifyCode) {
    }

    public boolean startRealPlay() {
        return false;
    }

    public boolean stopRealPlay() {
        return false;
    }

    public boolean openSound() {
        return false;
    }

    public boolean closeSound() {
        return false;
    }

    public boolean startVoiceTalk() {
        return false;
    }

    public boolean stopVoiceTalk() {
        return false;
    }

    public void setVoiceTalkStatus(boolean speaking) {
    }

    public int capturePicture(String path) {
        return -1;
    }
}
