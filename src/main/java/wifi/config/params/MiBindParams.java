package wifi.config.params;

import java.util.List;

import wifi.bind.TaskChain;
import wifi.bind.tool.BindTool;

/**
 * Adds the device id to the shared bind parameters.
 */
public class MiBindParams extends BindTool.BindParams {
    public final String deviceId;

    public MiBindParams(String ssid, String password, List<TaskChain.WifiTarget> candidates, String deviceId) {
        super(ssid, password, candidates);
        this.deviceId = deviceId;
    }

}
