package wifi.config.params;

import java.util.List;

import wifi.bind.TaskChain;
import wifi.bind.tool.BindTool;

/**
 * Adds the control id (the user id the device is given as uid) to the shared bind parameters.
 */
public class MiBindParams extends BindTool.BindParams {
    public final String controlId;

    public MiBindParams(String ssid, String password, List<TaskChain.WifiTarget> candidates, String controlId) {
        super(ssid, password, candidates);
        this.controlId = controlId;
    }

}
