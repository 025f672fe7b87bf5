package wifi.config.params;

import android.app.Application;

import java.util.List;

import wifi.bind.TaskChain;
import wifi.bind.tool.BindTool;

/**
 * AP config parameters; password2 is used as the device verify code and deviceId as the serial.
 */
public class ApConfigParams extends BindTool.BindParams {
    public final String deviceId;
    public final String password2;
    public final Application application;

    public ApConfigParams(Application application, String ssid, String password,
                          List<TaskChain.WifiTarget> candidates, String deviceId, String password2) {
        super(ssid, password, candidates);
        this.deviceId = deviceId;
        this.password2 = password2;
        this.application = application;
    }
}
