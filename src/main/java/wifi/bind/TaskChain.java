/*
 * Defines the chain contract. Tools are registered with addTask, execute runs them in stage order
 * against one params object, and cancel stops a run. TaskCallback receives messages, per-device
 * progress keyed by ssid, and the final params.
 */
package wifi.bind;

import androidx.annotation.Nullable;

import wifi.bind.tool.BindTool;

/**
 * 任务链，负责管理绑定和配网的内容流程，流程为：
 * 1.执行所有绑定前的工具
 * 2.对每个目标设备依次执行所有绑定时的工具
 * 3.执行所有绑定后的工具
 */
public interface TaskChain {
    void addTask(BindTool tool);
    <T extends BindTool.BindParams> void execute(T params, TaskCallback<T> callback);
    void cancel();

    interface TaskCallback<T extends BindTool.BindParams> {
        void onSuccess(T params);
        void onMessage(String msg);
        void onDeviceProgress(String ssid, int progress);
    }

    /**
     * Describes one candidate device network; tools record each run's results in its mutable flags
     * and did.
     */
    class WifiTarget {
        public final String ssid;
        public final String password;
        public final String securityType;
        public boolean connected = false;
        public boolean bindSucceeded = false;
        public boolean skipped = false;
        public String did;

        public WifiTarget(String ssid, String password, String securityType) {
            this.ssid = ssid;
            this.password = password;
            this.securityType = securityType;
        }

        /**
         * Equality stays identity-based, so two targets with the same ssid are still distinct.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }
    }
}
