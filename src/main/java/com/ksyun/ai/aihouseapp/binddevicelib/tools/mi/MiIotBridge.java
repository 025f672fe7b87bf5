/*
 * Sends the miIO.config_router request, carrying SSID, password, user id and time zone, to the
 * device at the phone's current Wi-Fi gateway through MiioLocalAPI. configRouter builds the JSON
 * once. It then makes up to 10 get_token tries, whose replies GetTokenResp parses. Only when a
 * token arrives does it make up to 10 rpc tries, whose replies RpcResult parses, and it reports
 * each step through ProgressCallback. Each response object is read right after its call returns,
 * so the flow relies on the library having filled it in by then.
 */
package com.ksyun.ai.aihouseapp.binddevicelib.tools.mi;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import androidx.annotation.Keep;
import androidx.annotation.WorkerThread;

import com.xiaomi.miio.MiioLocalAPI;
import com.xiaomi.miio.MiioLocalRpcResponse;

import java.util.GregorianCalendar;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import wifi.bind.log.BindLog;

public class MiIotBridge {

    public static final String logTag = MiIotBridge.class.getSimpleName();

    /**
     * Calls come in a fixed order: onProgress several times, then onTokenReady or onTokenFailure.
     * After onTokenFailure only onProgress(100) follows. Otherwise onProgress(80) is followed by
     * exactly one of onSuccess or onFailure.
     */
    public interface ProgressCallback {

        /**
         * 令牌就绪之前，进度根据尝试次数递增，从 0~50
         * 令牌就绪之后，进度根据尝试次数递增，从 50~80
         * 获取令牌失败时最终进度为 100，否则最终进度为 80
         * 该函数在子线程中调用，不能执行阻塞操作，不能更新 UI
         * @param progress 0~100
         */
        void onProgress(int progress);

        /**
         * 获取令牌失败
         * @param message 错误信息
         */
        void onTokenFailure(String message);

        /**
         * 令牌就绪
         * @param token 设备返回的 Token
         * @param did 该设备的 DeviceId
         */
        void onTokenReady(String token, String did);

        /**
         * 配网成功
         */
        void onSuccess();

        /**
         * 配网失败，设备返回的错误
         * @param code Code
         * @param message 错误显示信息
         */
        void onFailure(int code, String message);

    }

    /**
     * 发送 WI-FI 消息给设备
     * @param context Application
     * @param ssid 需要配置的 SSID
     * @param pwd 密码
     * @param uid 云端的用户 ID
     * @param callback 进度回调
     */
    @WorkerThread
    public static void configRouter(Context context, final String ssid, final String pwd, String uid, ProgressCallback callback){
        Random random = new Random();
        // The request id falls in 1..1000, because nextInt(1000) yields 0..999 and the increment
        // shifts it up by one.
        int id = random.nextInt(1000);
        id ++ ;
        callback.onProgress(0);
        JSONObject jo = new JSONObject();
        try {
            jo.put("id",id);
            jo.put("method","miIO.config_router");
            JSONObject param = new JSONObject();
            param.put("ssid",ssid);
            // A null password is sent as an empty string.
            param.put("passwd",pwd != null ? pwd : "");
            // uid must be a decimal number. For null or any other text, Long.valueOf throws
            // NumberFormatException, which the JSONException catch does not take, so configRouter
            // exits right after onProgress(0).
            param.put("uid",Long.valueOf(uid));
            GregorianCalendar currentDate = new GregorianCalendar();
            TimeZone timeZone = currentDate.getTimeZone();
            // The raw offset leaves out daylight saving and is sent in minutes, e.g. UTC+8 gives
            // 28,800,000 ms and so 480.
            int offsetms = timeZone.getRawOffset();
            int offsetm = (int)TimeUnit.MINUTES.convert(offsetms,TimeUnit.MILLISECONDS);

            param.put("gmt_offset",offsetm);
            // The offset and this id both come from the default zone, since a no-argument
            // GregorianCalendar uses it.
            param.put("tz",TimeZone.getDefault().getID());
            jo.put("params",param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callback.onProgress(5);
        // 获取 IP 地址
        String ip = getGatewayIp(context);

        int tryGetTokenCount = 0;
        String token = null;
        String did = null;
        String message = null;
        // One response object serves every try. Its result fields are cleared at the top of each
        // loop so an earlier try cannot leave a stale token or did behind.
        GetTokenResp resp = new GetTokenResp();
        boolean getTokenSucceed = false;
        do {
            resp.succeed = false;
            resp.mDid= null;
            resp.mToken = null;
            // 获取令牌, 直接阻塞调用
            BindLog.log(logTag,"================GET TOKEN==============");
            BindLog.log(logTag,"参数 ip："+ip);
            MiioLocalAPI.get_token(ip,resp, 1);
            BindLog.log(logTag,"=============GET TOKEN FINISH==========");
            if(resp.succeed){
                did = resp.mDid;
                token = resp.mToken;
                getTokenSucceed = true;
                break;
            }else{
                message = resp.message;
            }
            tryGetTokenCount += 1;
            // Failed try n reports 5 + 4n, e.g. n = 3 gives 17 and n = 10 gives 45, so the check
            // below never skips a value here.
            int progress = tryGetTokenCount * 4;
            progress += 5;
            if(progress < 100){
                callback.onProgress(progress);
            }
        }while (tryGetTokenCount < 10) ;

        if(getTokenSucceed){
            callback.onTokenReady(token,did);
            callback.onProgress(50);
        }else{
            callback.onTokenFailure(message);
            callback.onProgress(100);
            return ;
        }

        // 开始通讯
        int rpcCount = 0;
        // Reused across tries and reset at the top of each one, so a try whose reply never arrives
        // or fails to parse counts as a failure with code -1.
        RpcResult repsult = new RpcResult();
        // At most 10 RPC tries. A failed try n reports 50 + 3n, so 53..77. The tenth try would
        // give 80 and is skipped by the check below; the call after the loop reports 80 instead.
        do {
            repsult.code = -1;
            repsult.message = null;
            repsult.success = false;
            // 阻塞调用 RPC
            BindLog.log(logTag,"================rpc==============");
            BindLog.log(logTag,"参数 ip："+ip);
            BindLog.log(logTag,"参数 body："+jo.optString("method"));
            BindLog.log(logTag,"参数 did："+did);
            BindLog.log(logTag,"参数 token："+(token == null ? "null" : "******"));
            long longDid =0;
            // did comes from optString and may be empty or non-numeric. In that case longDid stays
            // 0 and the RPC is still sent.
            try{
                longDid = Long.parseLong(did);
            }catch (Exception e){
                BindLog.log(logTag,"数据转化异常："+e.getMessage());
            }
            try {
                // An exception here is only printed. success stays false, so the call counts as a
                // failed try.
                MiioLocalAPI.rpc(ip,jo.toString(), longDid,token,repsult);
            } catch (Exception e) {
                e.printStackTrace();
            }
            BindLog.log(logTag,"==============rpc end============");
            BindLog.log(logTag,"");
            if(repsult.success){
                break;
            }
            rpcCount += 1;
            int progress = rpcCount * 3;
            progress += 50;
            if(progress < 80){
                callback.onProgress(progress);
            }
            // Only a reply that itself carries code -1 and this exact message ends the retries
            // early, because a parse failure leaves message null.
            if(repsult.code == -1 && "permission denied".equals(repsult.message)){
                BindLog.log(logTag,"rpc 调用已经拒绝，停止调用");
                break;
            }
            //等待 100ms
            try {
                // Waits 100 ms between RPC tries. An interrupt restores the flag and stops
                // retrying, so onFailure receives the last result.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                break;
            }
        }while (rpcCount < 10);

        // 80 is reported however the loop ended: success, refusal, interrupt or all 10 tries used.
        callback.onProgress(80);

        if(repsult.success){
            callback.onSuccess();
        }else{
            callback.onFailure(repsult.code,repsult.message);
        }
    }


    @Keep
    static class GetTokenResp implements MiioLocalRpcResponse{
        public boolean succeed = false;
        public String message;
        public String mDid;
        public String mToken;
        @Override
        @Keep
        public void onResponse(String s) {
            BindLog.log(logTag,"GetToken结果："+s);
            JSONObject jo = null;
            try {
                jo = new JSONObject(s);
                // succeed is true only for code 0. A missing code or unparsable text leaves it
                // false.
                succeed = jo.getInt("code") == 0;
                message = jo.optString("message");
            } catch (JSONException e) {
                e.printStackTrace();
                succeed = false;
            }

            if(succeed){
                try {
                    // A success reply without a result object keeps did and token null. Keys
                    // missing inside the object give empty strings through optString.
                    JSONObject data = jo.getJSONObject("result");
                    mDid = data.optString("did");
                    mToken = data.optString("token");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike GetTokenResp, a parse failure changes no field, so the values reset by configRouter
     * stand.
     */
    static class RpcResult implements MiioLocalRpcResponse{

        public boolean success;
        public int code;
        public String message;
        @Override
        public void onResponse(String s) {
            BindLog.log(logTag,"Rpc结果："+s);

            JSONObject jo  = null;
            try {
                jo = new JSONObject(s);
                code = jo.getInt("code");
                success = code == 0;
                message = jo.optString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 获取路由器的地址
     * @param context ApplicationContext 即可
     * @return 返回如 "192.168.1.1" 字符串。
     *         没有获取到则返回 “”
     */
    @WorkerThread
    public static String getGatewayIp(Context context) {
        if(context == null){
            return "";
        }
        // The Wi-Fi service supplies the DHCP lease. Its gateway field packs the address into an
        // int with the first octet in the lowest byte.
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo info = mWifiManager.getDhcpInfo();
        return ipToString(info.gateway);
    }

    public static String ipToString(long ip) {
        StringBuffer sb = new StringBuffer("");
        sb.append(String.valueOf((int) (ip & 0xFF)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 8) & 0xFF)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 16) & 0xFF)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 24) & 0xFF)));
        return sb.toString();
    }
}
