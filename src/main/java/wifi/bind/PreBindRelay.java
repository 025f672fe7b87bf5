/*
 * Passes pre-bind tools' messages to the chain callback and drops their progress, because
 * per-device progress is reported only for on-bind tools.
 */
package wifi.bind;

import wifi.bind.tool.BindTool;

/**
 * 绑定前消息传递器
 */
public class PreBindRelay implements BindTool.ProgressListener {

    public final TaskChainImpl taskChain;
    public final TaskChain.TaskCallback callback;

    public PreBindRelay(TaskChainImpl taskChain, TaskChain.TaskCallback callback) {
        this.taskChain = taskChain;
        this.callback = callback;
    }

    /**
     * Left empty on purpose: no target is selected yet during the pre-bind pass.
     */
    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onMessage(String msg) {
        callback.onMessage(msg);
    }
}
