/*
 * Stage-2 bind tool that sends the network settings to one already-connected device target. run
 * rejects parameters that are not MiBindParams, as well as a null target or a target without an
 * SSID. It then skips targets that failed to connect. It reports progress 50, calls configRouter
 * with a result collector, then copies success and device id into the target and reports progress
 * 100. A false return means the tool did not run on a usable target.
 */
package wifi.config.mi;

import android.content.Context;

import com.ksyun.ai.aihouseapp.binddevicelib.tools.mi.MiIotBridge;

import wifi.bind.TaskChain;
import wifi.bind.log.BindLog;
import wifi.bind.tool.BindTool;
import wifi.config.params.MiBindParams;

public class MiSendDeviceInfoTool  implements BindTool {

    /**
     * Only its application context is passed to configRouter.
     */
    public Context context;

    public MiSendDeviceInfoTool(Context context){
        this.context = context;
    }
    @Override
    public boolean run(BindParams params, ProgressListener listener) {
        // Only MiBindParams carry the target and control id this tool needs.
        if (!(params instanceof MiBindParams)){
            BindLog.log("MISendDeviceInfoTool","传入参数非小米绑定参数，无法配网");
            // The target is not touched in this case.
            return false;
        }

        MiBindParams miBindParams  = (MiBindParams)params;

        BindLog.log("MISendDeviceInfoTool","绑定设备工具开始工作");
        TaskChain.WifiTarget wifiTarget = miBindParams.target;
        // Null target or null SSID returns false without changing any target field.
        if (wifiTarget == null || wifiTarget.ssid == null){
            BindLog.log("MISendDeviceInfoTool","绑定设备工具检测数据异常，取消连接");
            return false;
        }
        //失败了，直接跳过绑定
        if (!wifiTarget.connected){
            // Example: a target with connected false ends with bindSucceeded false and did null,
            // and configRouter is never called.
            wifiTarget.bindSucceeded = false;
            wifiTarget.did = null;
            BindLog.log("MISendDeviceInfoTool","绑定设备工具跳过连接失败的设备："+wifiTarget.ssid);
            return false;
        }

        listener.onMessage("向设备发送信息...");
        listener.onProgress(50);

        //调用返回后从回调读取结果
        MiIotCallback callback = new MiIotCallback();
        // Sends the SSID and password from the parameters, which belong to the network, not the
        // target's SSID, plus the control id.
        MiIotBridge.configRouter(context.getApplicationContext(),miBindParams.ssid , miBindParams.password,miBindParams.controlId, callback);

        //更新数据
        if (MiIotCallback.isSuccess(callback)){
            // The id is copied only on success. On failure did is cleared even if onTokenReady
            // supplied one.
            wifiTarget.bindSucceeded = true;
            wifiTarget.did = MiIotCallback.getDid(callback);
        }else {
            wifiTarget.bindSucceeded = false;
            wifiTarget.did = null;
        }

        listener.onMessage("向设备发送信息结束");
        listener.onProgress(100);

        BindLog.log("MISendDeviceInfoTool","绑定设备工具开始工作结束，绑定结果："+wifiTarget.bindSucceeded);
        // True means the tool ran; the bind outcome is in wifiTarget.bindSucceeded.
        return true;
    }

    @Override
    public int getStage() {
        // Second stage; SimpleApConfigTool reports stage 1.
        return 2;
    }

    /**
     * No resources or running work are held, so release does nothing.
     */
    @Override
    public void release() {

    }
    /**
     * Collects listener results for reading right after configRouter returns; success defaults to
     * false.
     */
    private static class MiIotCallback implements MiIotBridge.ProgressCallback {

        /**
         * The last of onSuccess, onTokenFailure or onFailure decides the value. Example: onSuccess
         * followed by onFailure leaves false.
         */
        public boolean success;
        /**
         * Set only by onTokenReady, and stays null if it is never called.
         */
        public String did;

        public MiIotCallback() {
        }

        @Override
        public void onTokenReady(String token, String did) {
            // The token itself is not kept.
            this.did = did;
        }

        @Override
        public void onSuccess() {
            success = true;
        }

        @Override
        public void onTokenFailure(String message) {
            success = false;
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            success = false;
        }
        /**
         * Progress from the bridge is not forwarded to the tool's listener.
         */
        @Override
        public void onProgress(int progress) {
        }

        /**
         * Static readers used by run once configRouter returns.
         */
        public static boolean isSuccess(MiIotCallback callback) {
            return callback.success;
        }

        public static String getDid(MiIotCallback callback) {
            return callback.did;
        }
    }
}
