// Stand-in for an opened mini-program of the DCloud SDK (not served): the app's handle on it (IUniMP), and its own
// side, which the start script or a test plays: fire an event to the app, read what the app sent and answered.
package io.dcloud.feature.sdk;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.DCUniMPJSCallback;

public class RunningUniMP implements IUniMP {
    final DCUniMPSDK sdk;
    final String appid;
    final String name;
    final String page;
    /** The events the app sent, each {event, data}. */
    public final List<Object[]> received = Collections.synchronizedList(new ArrayList<>());
    /** What the app answered to the program's events, in order. */
    public final List<Object> answers = Collections.synchronizedList(new ArrayList<>());
    UniMPActivity screen;
    boolean hidden;
    boolean closed;

    RunningUniMP(DCUniMPSDK sdk, String appid, String name, String page) {
        this.sdk = sdk;
        this.appid = appid;
        this.name = name;
        this.page = page;
    }

    @Override
    public String getAppid() {
        return appid;
    }

    @Override
    public String getCurrentPageUrl() {
        return page;
    }

    @Override
    public boolean sendUniMPEvent(String event, Object data) {
        if (closed) {
            return false;
        }
        received.add(new Object[]{event, data});
        return true;
    }

    @Override
    public boolean hideUniMP() {
        if (closed || hidden || screen == null) {
            return false;
        }
        hidden = true;
        screen.finish();
        return true;
    }

    @Override
    public boolean showUniMP() {
        if (closed) {
            return false;
        }
        if (hidden) {
            hidden = false;
            sdk.context.startActivity(new Intent(sdk.context, UniMPActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return true;
    }

    /** The program's screen while it shows, else null. */
    public android.app.Activity screen() {
        return screen;
    }

    /** The program sends an event to the app; the app's answers land in answers. */
    public void fireEvent(String event, Object data) {
        if (!closed && sdk.eventCallBack != null) {
            sdk.eventCallBack.onUniMPEventReceive(appid, event, data, new DCUniMPJSCallback(answers));
        }
    }

    void onScreenGone() {
        screen = null;
        if (!hidden) {
            closed = true;
            if (sdk.closeCallBack != null) {
                sdk.closeCallBack.onClose(appid);
            }
        }
    }
}
