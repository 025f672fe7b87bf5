/*
 * Blocks a worker thread while the UI thread shows a dialog that asks the user to join the
 * device's Wi-Fi. showConnectDialog posts a ShowConnectFailDialogTask holding this helper and then
 * waits on lock. notifyConnected, DismissTimer's onFinish and MyActivityObserver's destroy
 * handling each call notifyAll on that same lock to release it. The static accessors hand the
 * dialog, lock and result helper to such tasks.
 */
package com.ksyun.ai.aihouseapp.binddevicelib.utils;

import android.app.AlertDialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.WorkerThread;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import wifi.bind.log.BindLog;
import app.wifi.scan.ActivityResultHelper;
import app.wifi.scan.DismissDialogTask;
import app.wifi.scan.ShowConnectFailDialogTask;

import java.lang.ref.WeakReference;

/**
 * 弹出对话框让用户手动链接 WI-FI
 */
public class AlertUserConnectWifiHelper {

    public static final String logTag = AlertUserConnectWifiHelper.class.getSimpleName();

    public AlertDialog dialog;
    public static AlertDialog getDialog(AlertUserConnectWifiHelper h) { return h.dialog; }
    public static void setDialog(AlertUserConnectWifiHelper h, AlertDialog dialog) { h.dialog = dialog; }

    public ActivityResultHelper activityResultHelper = new ActivityResultHelper();
    public static ActivityResultHelper getActivityResultHelper(AlertUserConnectWifiHelper h) { return h.activityResultHelper; }
    /**
     * The one monitor that both the waiting and every wake-up go through.
     */
    public final Object lock = new Object();
    public static Object getLock(AlertUserConnectWifiHelper h) { return h.lock; }


    public final void cancelDialog(){
        // Cancels only a dialog that is still showing, so a repeat call or a dialog that was never
        // shown does nothing.
        if(dialog != null && dialog.isShowing()){
            dialog.cancel();
        }
    }

    /**
     * Ticks once a second and holds the dialog weakly, so the timer does not keep a closed dialog
     * in memory. As an inner class, it wakes waiters through the helper's lock.
     */
    public class DismissTimer extends CountDownTimer{

        public WeakReference<AlertDialog> dialogRef;

        public DismissTimer(long totalMillis){
            super(totalMillis,1000);
        }

        public void setDialog(AlertDialog dialog){
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if(dialogRef != null){
                AlertDialog dlg = dialogRef.get();
                if(dlg != null ){
                    // Shows whole seconds left, by integer division: 4,500 ms shows (4).
                    dlg.getButton(AlertDialog.BUTTON_POSITIVE).setText("跳过设备("+millisUntilFinished/1000+")");
                    return;
                }
            }
            // dialog 为空时，强制停止定时器
            cancel();
        }

        @Override
        public void onFinish() {
            AlertDialog dlg = null;
            if(dialogRef != null){
                dlg = dialogRef.get();
            }
            // If the dialog is already gone, no notifyAll happens here, and the waiting thread
            // depends on another wake-up.
            if(dlg != null){
                if(dlg.isShowing()){
                    dlg.dismiss();
                }
                BindLog.log(logTag, "倒计时结束，唤醒睡眠");
                // 结束等待
                synchronized (lock){
                    try {
                        lock.notifyAll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * On ON_DESTROY it removes itself and wakes the waiting thread, so the worker is not left
     * blocked after the activity ends.
     */
    public class MyActivityObserver implements GenericLifecycleObserver {

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if(event == Lifecycle.Event.ON_DESTROY){
                onDestroyed(source);
            }
        }

        public void onDestroyed(LifecycleOwner lifecycleOwner) {
            Lifecycle lifecycle = lifecycleOwner.getLifecycle();
            lifecycle.removeObserver(this);
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    /**
     * 弹出一个对话框，主动让用户去连上 SSID 为 deviceSSID 的 WIFI 网络
     * @param activity 用于在主线程弹出对话框的 Activity
     * @param deviceSSID 设备 SSID
     */
    @WorkerThread
    public void showConnectDialog(AppCompatActivity activity, String deviceSSID,String password,long totalMillis) {
        // Dialog work is posted to the UI thread, then this thread waits. An interrupt or any
        // other exception is printed and the method simply returns.
        activity.runOnUiThread(new ShowConnectFailDialogTask(this,totalMillis,activity,deviceSSID,password));
        // 此处阻塞，等待被唤醒
        synchronized (lock){
            try {
                lock.wait();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 在 WI-FI 连接稳定之后，主动唤醒在 showConnectDialog 中等待的工作线程，
     * 并在主线程关闭对话框
     */
    public void notifyConnected(){
        // The worker is woken first. Closing the dialog must happen on the main thread, so from
        // any other thread a DismissDialogTask is posted instead.
        synchronized (lock) {
            lock.notifyAll();
        }
        if(dialog != null){
            if(Looper.myLooper() == Looper.getMainLooper()){
                cancelDialog();
            }else{
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new DismissDialogTask(this));
            }
        }
    }


}
