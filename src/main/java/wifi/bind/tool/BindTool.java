/*
 * Defines one step of a bind chain. getStage picks the pass in which TaskChainImpl runs the tool,
 * and run does the work on a worker thread while reporting through a ProgressListener. release
 * frees resources after each run or on cancel. BindParams carries the home network credentials,
 * the candidate device list and the current target.
 */
package wifi.bind.tool;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.List;

import wifi.bind.TaskChain;

/**
 * 绑定工具，执行过程如下：
 * 1.依次执行所有绑定前的工具
 * 2.通过BindParams中封装的WifiTarget列表，向列表中的每个Wi-Fi依次执行绑定工具
 * 3.依次执行所有绑定后的工具
 *
 */
public interface BindTool<T extends BindTool.BindParams> {

    /**
     * 绑定前
     */
    int STAGE_PRE_BIND = 1;

    /**
     * 绑定时
     */
    int STAGE_ON_BIND = 2;

    /**
     * 绑定后
     */
    int STAGE_POST_BIND = 3;

    /**
     * 获取当前工具的运行阶段
     */
    int getStage();

    /**
     * 运行工具
     * @param params            绑定参数，不可为null
     * @param progressListener 进度监听器
     */
    @WorkerThread
    boolean run(T params, ProgressListener progressListener);

    /**
     * 释放内存
     */
    void release();

    /**
     * 绑定进度监听器
     */
    interface ProgressListener {
        /**
         * 更新进度
         * @param progress 进度，0-100
         */
        void onProgress(int progress);

        /**
         * 传递消息
         * @param msg 消息内容
         */
        void onMessage(String msg);
    }

    /**
     * 绑定参数
     */
    class BindParams {
        /**
         * The home network that DefaultWifiConnector rejoins after binding.
         */
        public final String ssid;
        public final String password;
        @Nullable
        public final List<TaskChain.WifiTarget> candidates;

        /**
         * 当前正在绑定的目标设备Wi-Fi
         */
        @Nullable
        public TaskChain.WifiTarget target;

        /**
         * candidates may be null; in that case no on-bind tool runs, and only the pre- and
         * post-bind passes happen.
         */
        public BindParams(String ssid, String password, List<TaskChain.WifiTarget> candidates) {
            this.ssid = ssid;
            this.password = password;
            this.candidates = candidates;
        }
    }
}
