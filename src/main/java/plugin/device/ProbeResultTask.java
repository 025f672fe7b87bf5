/*
 * Maps an EZOpenSDK probe result to the integer 0, 1 or 2 sent back over the channel. ProbeTask
 * runs it on the UI thread.
 */
package plugin.device;

import com.videogo.openapi.bean.EZProbeDeviceInfoResult;

public class ProbeResultTask implements Runnable {

    public final ProbeTask task;
    /**
     * Null when the probe gave no result.
     */
    public final EZProbeDeviceInfoResult result;

    public ProbeResultTask(ProbeTask probeTask, EZProbeDeviceInfoResult result) {
        this.task = probeTask;
        this.result = result;
    }

    @Override
    public void run() {
        // No result or no exception gives 0. Error codes not listed below also give 0.
        if (result == null || result.getBaseException() == null) {
            task.result.success(0);
        } else {
            //根据异常码处理对应的结果
            switch (result.getBaseException().getErrorCode()) {
                case 120022:
                case 120024:
                    task.result.success(2);
                    break;
                case 120017:
                case 120020:
                case 120029:
                    task.result.success(1);
                    break;
                default:
                    task.result.success(0);
                    break;
            }
        }
    }
}
