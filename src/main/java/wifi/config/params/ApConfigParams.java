/*
 * Extends the shared bind parameters (network SSID, password and candidate targets) with the
 * values EzWifiConfigTool needs to start an AP configuration.
 */
package wifi.config.params;

import android.app.Application;

import java.util.List;

import wifi.bind.TaskChain;
import wifi.bind.tool.BindTool;

/**
 * AP config parameters; deviceId is the device serial.
 */
public class ApConfigParams extends BindTool.BindParams {
    /**
     * Prefixed to form the device hotspot name. On success it is also copied into the first
     * candidate's did.
     */
    public final String deviceId;
    /**
     * Passed to the SDK, and also prefixed to form the hotspot password.
     */
    public final String verifyCode;
    /**
     * Passed to ApConfigStarter.startConfig.
     */
    public final Application application;

    public ApConfigParams(Application application, String ssid, String password,
                          List<TaskChain.WifiTarget> candidates, String deviceId, String verifyCode) {
        super(ssid, password, candidates);
        this.deviceId = deviceId;
        this.verifyCode = verifyCode;
        this.application = application;
    }
}
