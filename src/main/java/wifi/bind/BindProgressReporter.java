/*
 * Converts one on-bind tool's progress into overall progress for the current target, and passes
 * tool messages to the chain's callback. TaskChainImpl builds a new reporter for each tool run on
 * each target. The reporter fixes the tool's slot (toolIndex out of toolCount) and the target
 * whose ssid labels each progress update.
 */
package wifi.bind;

import wifi.bind.log.BindLog;
import wifi.bind.tool.BindTool;

/**
 * 绑定过程汇报器
 */
public class BindProgressReporter implements BindTool.ProgressListener {

    public final TaskChainImpl taskChain;
    public final BindTool tool;
    public final int toolCount;
    public final int toolIndex;
    public final TaskChain.TaskCallback callback;
    public final TaskChain.WifiTarget target;

    public BindProgressReporter(TaskChainImpl taskChain,
                                BindTool tool,
                                int toolCount,
                                int toolIndex,
                                TaskChain.TaskCallback callback,
                                TaskChain.WifiTarget target) {
        this.taskChain = taskChain;
        this.tool = tool;
        this.toolCount = toolCount;
        this.toolIndex = toolIndex;
        this.callback = callback;
        this.target = target;
    }

    /**
     * Maps a single tool's 0-100 progress onto the overall bar for this tool slot and forwards
     * it under the target ssid.
     */
    @Override
    public void onProgress(int progress) {
        BindLog.log("WifiBindDeviceManagerImpl", "进度更新：" + tool + " 进度：" + progress);
        // Each tool owns an equal share of the bar. With toolCount 3, toolIndex 1 and progress 50,
        // total is (100 + 50) / 3 = 50.
        int total = taskChain.computeProgress(toolCount, toolIndex, progress);
        BindLog.log("WifiBindDeviceManagerImpl", "进度更新，总体进度：" + total);
        callback.onDeviceProgress(target.ssid, total);
    }

    @Override
    public void onMessage(String msg) {
        callback.onMessage(msg);
    }
}
