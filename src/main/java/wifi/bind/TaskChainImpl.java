/*
 * Runs registered tools in three passes over one BindParams: all pre-bind tools, then every
 * on-bind tool for each candidate in turn with params.target pointing at it, then all post-bind
 * tools. Tools are grouped by stage in tasksByPhase and run in the order they were added, and each
 * tool is released right after its run. A tool that returns false is only logged, and the chain
 * moves on. cancel may be called from another thread: it sets the shared flag checked before each
 * tool and releases every registered tool.
 */
package wifi.bind;

import android.util.SparseArray;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import wifi.bind.log.BindLog;
import wifi.bind.tool.BindTool;

/**
 * 任务链，负责管理绑定和配网的内容流程，流程为：
 * 1.执行所有绑定前的工具
 * 2.对每个目标设备依次执行所有绑定时的工具
 * 3.执行所有绑定后的工具
 */
public class TaskChainImpl implements TaskChain {

    /**
     * Guards tasksByPhase for addTask and cancel; execute holds the instance monitor instead.
     */
    public final Object TOOLS_LOCK = new Object();

    @GuardedBy("TOOLS_LOCK")
    public SparseArray<List<BindTool>> tasksByPhase = new SparseArray<>(3);

    /**
     * Set by cancel and cleared at the start of each execute; checked before every tool run.
     */
    public AtomicBoolean cancelled = new AtomicBoolean(false);

    @Override
    public void addTask(BindTool tool) {
        // Null tools are ignored. Otherwise the tool is appended to the list for its stage, and
        // that list is created on first use.
        if (tool == null) return;
        synchronized (TOOLS_LOCK) {
            List<BindTool> list = tasksByPhase.get(tool.getStage());
            if (list == null) {
                list = new ArrayList<>();
                tasksByPhase.put(tool.getStage(), list);
            }
            list.add(tool);
        }
    }

    @Override
    public synchronized <T extends BindTool.BindParams> void execute(T params, @NonNull TaskCallback<T> callback) {
        // With null params no tool runs, and the callback gets onSuccess(null) right away.
        if (params == null) {
            callback.onSuccess(null);
            return;
        }

        // Clears any cancel left from an earlier run, so a cancel issued before execute starts has
        // no effect.
        cancelled.set(false);

        final List<BindTool> preBindTools = tasksByPhase.get(BindTool.STAGE_PRE_BIND);
        final List<BindTool> onBindTools = tasksByPhase.get(BindTool.STAGE_ON_BIND);
        final List<BindTool> postBindTools = tasksByPhase.get(BindTool.STAGE_POST_BIND);


        if (preBindTools != null) {
            for (BindTool tool : preBindTools) {
                // Stopping on cancel returns without calling the callback, so the caller never
                // gets onSuccess.
                if (cancelled.get()) {
                    BindLog.log("WifiBindDeviceManagerImpl", "绑定前终止任务：任务取消");
                    return;
                }

                if (!tool.run(params, new PreBindRelay(this, callback))) {
                    BindLog.log("WifiBindDeviceManagerImpl", "绑定前任务：" + tool + " 执行失败");
                }
                // Released after every run, whether it succeeded or not, so each later target runs
                // the same tool instance again from a released state.
                tool.release();
            }
        }

        // 开始绑定设备
        if (onBindTools != null && params.candidates != null) {
            final int toolCount = onBindTools.size();
            for (WifiTarget target : params.candidates) {
                // Tools read the current device from params.target. For example, DeviceConnector
                // connects to it and WifiNetBinder checks its connected flag.
                params.target = target;
                int toolIndex = 0;
                for (BindTool tool : onBindTools) {
                    if (cancelled.get()) {
                        BindLog.log("WifiBindDeviceManagerImpl", "绑定中终止任务：任务取消");
                        return;
                    }

                    // toolIndex is the tool's position in the on-bind list; the reporter uses it
                    // to place this tool's progress on the shared bar.
                    if (!tool.run(params, new BindProgressReporter(this, tool, toolCount, toolIndex, callback, target))) {
                        BindLog.log("WifiBindDeviceManagerImpl", "绑定中任务：" + tool + " 执行失败");
                    }
                    tool.release();
                    toolIndex++;
                }
            }
        }
        // Post-bind tools, and the params passed to onSuccess, see no current target.
        params.target = null;


        // 执行绑定后的工具
        if (postBindTools != null) {
            for (BindTool tool : postBindTools) {
                if (cancelled.get()) {
                    BindLog.log("WifiBindDeviceManagerImpl", "绑定后终止任务：任务取消");
                    return;
                }

                if (!tool.run(params, new PostBindRelay(this, callback))) {
                    BindLog.log("WifiBindDeviceManagerImpl", "绑定后任务：" + tool + " 执行失败");
                }
                tool.release();
            }
        }

        callback.onSuccess(params);
    }

    @Override
    public void cancel() {
        cancelled.set(true);
        synchronized (TOOLS_LOCK) {
            // Walks stages 1 to 3, the full range of the BindTool stage constants.
            for (int i = BindTool.STAGE_PRE_BIND; i <= BindTool.STAGE_POST_BIND; i++) {
                List<BindTool> list = tasksByPhase.get(i);
                if (list != null) {
                    for (BindTool tool : list) {
                        tool.release();
                    }
                }
            }
        }
    }

    @VisibleForTesting
    public int computeProgress(int toolCount, int toolIndex, int progress) {
        // Uses integer division, which truncates. toolCount is never zero here, because reporters
        // are only built inside the loop over a non-empty on-bind list.
        return (toolIndex * 100 + progress) / toolCount;
    }
}
