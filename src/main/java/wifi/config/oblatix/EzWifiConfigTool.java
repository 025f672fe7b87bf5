/*
 * Stage-2 bind tool that runs one AP configuration and blocks until it ends. run creates a
 * one-count latch, starts the configuration through ApConfigStarter, and waits.
 * ApConfigResultCallback counts the latch down on success or error, and release() drains it and
 * stops the SDK. run must not be called on the main thread: the SDK start is posted to the main
 * looper, which a blocked main thread would never reach.
 */
package wifi.config.oblatix;

import com.videogo.openapi.EZOpenSDK;

import app.wifi.scan.CountDownLatchUtils;

import wifi.bind.log.BindLog;
import wifi.bind.tool.BindTool;
import wifi.config.params.ApConfigParams;

import java.util.concurrent.CountDownLatch;

public class EzWifiConfigTool implements BindTool<ApConfigParams> {
    /**
     * Replaced on each run. It is the latch that getLatch returns to the result callback.
     */
    public CountDownLatch latch;

    @Override
    public void release() {
        //让原工作线程可以继续执行
        CountDownLatchUtils.countDownToZero(latch);
        //停止配网
        EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
    }

    @Override
    public int getStage() {
        return 2;
    }

    @Override
    public boolean run(ApConfigParams params, ProgressListener progressListener) {
        BindLog.log("EZWifiConfigTool", "萤石配网工具开始工作");
        //流程同步
        latch = new CountDownLatch(1);
        //启动配网线程
        ApConfigStarter starter = new ApConfigStarter();
        // Secure mode is always off.
        starter.startConfig(params.application, params.ssid, params.password, params.verifyCode,
                params.deviceId, false, new ApConfigResultCallback(this, params, progressListener));
        //等待配网结束
        try {
            // Waits with no timeout, until a callback or release() releases the latch.
            latch.await();
        } catch (InterruptedException e) {
            // An interrupt is only printed, and run still returns true.
            e.printStackTrace();
        }
        // Always true; the outcome is recorded in the first candidate, not in this return value.
        return true;
    }

    /**
     * Returns the latch of the current run. It is read by ApConfigResultCallback.
     */
    public static CountDownLatch getLatch(EzWifiConfigTool tool) {
        return tool.latch;
    }
}
