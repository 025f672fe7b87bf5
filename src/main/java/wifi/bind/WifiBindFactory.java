/*
 * Builds ready-made task chains for an Activity and installs the shared logger. Each chain gets
 * one WifiConnector, shared by the tool that joins device networks and the tool that rejoins the
 * home network. Within a stage, tools run in the order of the addTask calls, so DeviceConnector
 * must come before WifiNetBinder, which reads the connected flag DeviceConnector sets.
 */
package wifi.bind;

import android.app.Activity;

import app.wifi.scan.WifiConnector;
import wifi.bind.log.Logger;
import wifi.bind.log.BindLog;
import wifi.bind.tool.DefaultWifiConnector;
import wifi.bind.tool.DeviceConnector;
import wifi.bind.tool.WifiNetBinder;
import wifi.bind.tool.WifiNetUnbinder;
import wifi.config.oblatix.EzWifiConfigTool;
import wifi.config.oblatix.SimpleApConfigTool;
import wifi.config.mi.MiSendDeviceInfoTool;

/**
 * 绑定设备相关类
 */
public class WifiBindFactory {

    /**
     * Replaces the logger used by every BindLog call; passing null silences logging.
     */
    public static void setLogger(Logger logger) {
        BindLog.logger = logger;
    }

    /**
     * Tools run grouped by stage rather than by call order, so DefaultWifiConnector, a post-bind
     * tool, runs once after all candidates.
     */
    public static TaskChain createBasicChain(Activity activity) {
        WifiConnector connectManager = new WifiConnector(activity);
        TaskChain bindChain = new TaskChainImpl();
        bindChain.addTask(new DeviceConnector(activity, connectManager));
        bindChain.addTask(new WifiNetBinder(activity));
        bindChain.addTask(new MiSendDeviceInfoTool(activity));
        bindChain.addTask(new WifiNetUnbinder(activity));
        bindChain.addTask(new DefaultWifiConnector(activity, connectManager));
        return bindChain;
    }

    /**
     * Same device-join, bind and unbind sequence as the basic chain, with the configuration tools
     * added in their own stages.
     */
    public static TaskChain createFullChain(Activity activity) {
        WifiConnector connectManager = new WifiConnector(activity);
        TaskChain bindChain = new TaskChainImpl();
        bindChain.addTask(new SimpleApConfigTool());
        bindChain.addTask(new SimpleApConfigTool());
        bindChain.addTask(new DeviceConnector(activity, connectManager));
        bindChain.addTask(new WifiNetBinder(activity));
        bindChain.addTask(new EzWifiConfigTool());
        bindChain.addTask(new WifiNetUnbinder(activity));
        bindChain.addTask(new DefaultWifiConnector(activity, connectManager));
        return bindChain;
    }
}
