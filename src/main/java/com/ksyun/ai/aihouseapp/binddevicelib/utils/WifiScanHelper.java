/*
 * Scans nearby Wi-Fi networks and reports them through ScanCallback. startScan registers a
 * receiver for SCAN_RESULTS_AVAILABLE_ACTION, requests a scan, handles the results already present
 * and starts a ScanProgressTask thread with a scan budget. processScanResults turns each result
 * set into a BindScanResult list. With filterByModel it keeps only device networks and tracks them
 * across scans with a miss counter; otherwise it only deduplicates. stopScan clears the scanning
 * flag, unregisters the receiver, reports the end once and quits the instance's HandlerThread.
 */
package com.ksyun.ai.aihouseapp.binddevicelib.utils;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import wifi.bind.log.BindLog;
import app.wifi.scan.BindScanResultCreator;
import app.wifi.scan.ScanProgressTask;
import app.wifi.bind.device.lib.scan.ScanRunnable;
import app.wifi.scan.SignalLevelComparator;
import app.wifi.scan.WifiScanReceiver;
import app.wifi.scan.WifiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 扫描 WI-FI 设备
 */
public class WifiScanHelper {

    /**
     * 结果查找的结果变量
     */
    public static class BindScanResult implements Parcelable{
        public final String ssid;              //  "SSID"            // - the human-readable name of the access point
        public final String bssid;              //  "BSSID"           // - the address of the access point
        public final String capabilities;          // "capabilities"    // - describes the potential security of the access point
        public final int    frequency;          // "frequency"       // - frequency of the access point channel, in MHz
        /**
         * Signal level, copied from ScanResult.level.
         */
        public final int    level;

        public static final Creator<BindScanResult> CREATOR = new BindScanResultCreator();

        public BindScanResult(String SSID,String BSSID, String capabilities,int frequency,int level){
            this.ssid = SSID;
            this.bssid = BSSID;
            this.capabilities = capabilities;
            this.frequency = frequency;
            this.level = level;
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them: ssid, bssid,
         * capabilities, frequency, level. The two methods must change together.
         */
        public BindScanResult(Parcel in){
            ssid = in.readString();
            bssid = in.readString();
            capabilities = in.readString();
            frequency = in.readInt();
            level = in.readInt();
        }

        public static BindScanResult fromScanResult(ScanResult result){
            // A null result maps to null rather than throwing.
            if(result == null){
                return null;
            }
            return new BindScanResult(result.SSID,result.BSSID,result.capabilities,result.frequency,result.level);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(ssid);
            dest.writeString(bssid);
            dest.writeString(capabilities);
            dest.writeInt(frequency);
            dest.writeInt(level);
        }
    }

    public interface ScanCallback{

        /**
         * 进度变化，参数是 0～100 的变化
         */
        void onProgress(int progress);

        /**
         * 设备扫描到了
         */
        void onDevicesFound(@NonNull ArrayList<BindScanResult> results);

        /**
         * 错误提示
         */
        void onError(@NonNull String errorMessage);

        /**
         * 停止扫描，并且释放了资源
         */
        void onScanFinished();

    }

    public static final String logTag = WifiScanHelper.class.getSimpleName();

    public Context context;

    public ScanCallback callback;
    public static ScanCallback getProgressListener(WifiScanHelper h) { return h.callback; }

    public HandlerThread handlerThread;
    public static HandlerThread getScanThread(WifiScanHelper h) { return h.handlerThread; }
    public static void setScanThread(WifiScanHelper h, HandlerThread thread) { h.handlerThread = thread; }

    public Handler handler;
    public static Handler getScanHandler(WifiScanHelper h) { return h.handler; }
    public static void setScanHandler(WifiScanHelper h, Handler handler) { h.handler = handler; }

    public WifiManager wifiManager;

    /**
     * startScan uses this to turn a timeout into a scan count, e.g. 10,000 ms gives 20.
     */
    public final int scanIntervalMs = 500;
    /**
     * A tracked device is dropped once its consecutive miss count exceeds this, that is, on the
     * fourth non-empty scan without it.
     */
    public final int maxMissCount = 3;
    public final boolean filterByModel;

    /**
     * Keeps the ScanResult from the scan that first found the device. Later sightings only reset
     * missCount, so the reported BSSID and level are those of that first sighting.
     */
    private static class TrackedResult{
        public int missCount;
        public ScanResult result;
    }

    public final Object lock = new Object();
    public static Object getScanLock(WifiScanHelper h) { return h.lock; }

    /**
     * Used only when filterByModel is set. It lives across scans so a device survives a few missed
     * scans.
     */
    public ArrayList<TrackedResult> trackedResults = new ArrayList<>();

    /**
     * Stops startScan from starting twice and makes processScanResults ignore broadcasts that
     * arrive after stopScan.
     */
    public AtomicBoolean scanning = new AtomicBoolean(false);
    public static AtomicBoolean getScanningFlag(WifiScanHelper h) { return h.scanning; }
    public AtomicInteger scanCount = new AtomicInteger(0);
    public static AtomicInteger getProgressCounter(WifiScanHelper h) { return h.scanCount; }

    /**
     * 构造 WiFi 扫描助手实例
     * @param context 上下文
     * @param filterByModel 对扫描结果按照设备型号进行过滤
     * @param callback 需要实现的回调，在子线程中
     */
    public WifiScanHelper(Context context, boolean filterByModel, @NonNull ScanCallback callback){
        this.filterByModel = filterByModel;
        this.context = context;
        this.callback = callback;
        // There is one HandlerThread per instance, started here and quit only in stopScan.
        handlerThread = new HandlerThread(logTag);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Tracks registration, so the receiver is not registered twice. It also avoids unregistering a
     * receiver that is not registered, which throws IllegalArgumentException.
     */
    public volatile boolean receiverRegistered = false;
    public final Runnable scanRunnable = new ScanRunnable(this);
    public static Runnable getScanRunnable(WifiScanHelper h) { return h.scanRunnable; }
    public final BroadcastReceiver scanReceiver= new WifiScanReceiver(this);

    @MainThread
    public final void registerScanReceiver(){
        if(receiverRegistered){
            BindLog.log(logTag,"已经注册广播接收器");
            return;
        }
        receiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        context.registerReceiver(scanReceiver,filter);
    }

    @MainThread
    public final void unregisterScanReceiver(){
        if(receiverRegistered){
            receiverRegistered = false;
            context.unregisterReceiver(scanReceiver);
        }
    }

    public final void processScanResults() {
        // 对扫描结果进行整理
        if(!scanning.get()){
            BindLog.log(logTag,"已经停止扫描，忽略结果");
            return;
        }
        List<ScanResult> results = wifiManager.getScanResults();
        // The matching below goes by SSID and takes the first hit in this sorted order.
        Collections.sort(results,new SignalLevelComparator(this));
        BindLog.log(logTag,"扫描结果数量："+results.size());
        // An empty list returns before the miss counters change, so an empty scan never counts as
        // a miss and no callback fires. A missing location permission is only logged.
        if(results.isEmpty()){
            BindLog.log(logTag,"扫描到设备数量为空，可能没有定位权限");
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                BindLog.log(logTag,"错误，没有定位权限");
            }
            return ;
        }
        if(this.filterByModel){
            //移除不是设备的
            Iterator<ScanResult> iterator = results.iterator();
            while (iterator.hasNext()){
                ScanResult result = iterator.next();
                if(!WifiUtils.isDeviceResult(result)){
                    iterator.remove();
                }
            }
            // 多出来的设备，即插入 trackedResults 进行跟踪
            // 在 trackedResults 中没用出现的设备，即设备在近期一直没有，不再跟踪
            // 在 results 中存在已经跟踪的设备，即清理消失计数。
            ArrayList<ScanResult> newFountResults = new ArrayList<ScanResult>(results);
            if (!trackedResults.isEmpty()) {
                for (TrackedResult trackedResult : trackedResults) {
                    boolean hasResult = false;
                    for (ScanResult result : results) {
                        if (TextUtils.equals(trackedResult.result.SSID, result.SSID)) {
                            trackedResult.missCount = 0;
                            BindLog.log(logTag, "扫描找到设备" + result.SSID + "，model:" + WifiUtils.getDeviceModel(result.SSID) + "  归零消失次数");
                            hasResult = true;
                            newFountResults.remove(result);
                            break;
                        }
                    }
                    if (!hasResult) {
                        // E.g. a device absent from four non-empty scans in a row counts 1, 2, 3,
                        // 4 and is then removed by the loop below, since 4 > 3.
                        trackedResult.missCount += 1;
                        BindLog.log(logTag, trackedResult.result.SSID + " 已经消失次数：" + trackedResult.missCount);
                    }
                }
            }
            for (Iterator<TrackedResult> iterator1 = trackedResults.iterator(); iterator1.hasNext(); ) {
                TrackedResult trackedResult = iterator1.next();
                if (trackedResult.missCount > maxMissCount) {
                    iterator1.remove();
                    BindLog.log(logTag, "移除已经消失的设备");
                }
            }
            BindLog.log(logTag, "需要添加的新设备数：" + newFountResults.size());
            // New entries start at missCount 0 and go after the existing ones, so older devices
            // stay first in the reported list.
            for (ScanResult result : newFountResults) {
                TrackedResult trackedResult = new TrackedResult();
                trackedResult.result = result;
                trackedResults.add(trackedResult);
            }
            if (callback != null) {
                // The reported list still holds devices missing from this scan until they are
                // removed.
                ArrayList<BindScanResult> bindResults = new ArrayList<>(trackedResults.size());
                for (TrackedResult result : trackedResults) {
                    bindResults.add(BindScanResult.fromScanResult(result.result));
                }
                BindLog.log(logTag, "回调找到设备");
                callback.onDevicesFound(bindResults);
            } else {
                BindLog.log(logTag, "callback 为 null，取消回调找到设备");
            }
        }else{
            if (callback != null) {
                // No tracking here: each scan's list stands alone, with duplicates removed by
                // WifiUtils.filterDuplicates.
                List<ScanResult> filteredResults = WifiUtils.filterDuplicates(results);
                ArrayList<BindScanResult> bindResults = new ArrayList<>(filteredResults.size());
                for (ScanResult result : filteredResults) {
                    bindResults.add(BindScanResult.fromScanResult(result));
                }
                callback.onDevicesFound(bindResults);
            }
        }
    }

    /**
     * 开始扫描设备
     */
    public void startScan(final long timeOutMillis){

        // A null WifiManager from the constructor ends here with an error.
        if(this.wifiManager == null){
            callback.onError("没有找到 WI-FI 设备");
            return ;
        }

        // A start during a scan reports an error and leaves the running scan as it is.
        if(scanning.get()){
            callback.onError( "正在扫描中...");
            return ;
        }

        scanning.set(true);
        scanCount.set(0);


        // This local shadows the scanCount field. -1 passes through unchanged; otherwise 10,000 ms
        // / 500 gives 20 and anything under 500 ms gives 0. The cast applies to timeOutMillis
        // before the division, so values above Integer.MAX_VALUE wrap first.
        int scanCount = timeOutMillis == -1 ? -1 :(int)timeOutMillis / scanIntervalMs;
        BindLog.log(logTag, "扫描次数："+ scanCount);

        // The receiver is registered before the scan request, so the broadcast for this scan
        // cannot be missed.
        registerScanReceiver();
        wifiManager.startScan();
        // 先处理一次当前已有的扫描结果
        processScanResults();

        // Starts a new plain thread on each start, separate from the HandlerThread.
        Thread thread = new Thread(new ScanProgressTask(this,scanCount),"ScanDeviceThread");
        thread.start();

    }


    /**
     * 停止扫描，注销广播接收器并释放扫描线程
     */
    public void stopScan(){
        // getAndSet lets only the call that actually ends a scan send onProgress(100) and
        // onScanFinished, on the calling thread.
        boolean wasScanning = scanning.getAndSet(false);
        unregisterScanReceiver();
        // The progress task stops the scan again after a stop from outside: the end is reported once.
        if (wasScanning) {
            callback.onProgress(100);
            callback.onScanFinished();
        }
        // quitSafely lets messages already due run and drops later ones. The removal that follows
        // clears anything still queued.
        handlerThread.quitSafely();
        handler.removeCallbacksAndMessages(null);
    }
}
