/*
 * Runs device-binding chains on a dedicated worker thread and holds what their callbacks need to
 * report to Flutter. startBind posts a BindTask or ControlBindTask to the worker. Each task
 * cancels any current TaskChain and installs a new one under lock, and its callback posts results
 * to the main handler for the channel. The static accessors give those classes access to the
 * manager's fields. release cancels the current chain and ends the worker looper.
 */
package device.bind;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.GuardedBy;

import io.flutter.plugin.common.MethodChannel;

import java.lang.ref.WeakReference;

import wifi.bind.TaskChain;
import wifi.config.params.ApConfigParams;
import wifi.config.params.MiBindParams;

public class BindDeviceManager {

    /**
     * Held weakly so the manager does not keep the Activity alive; a task returns early once it
     * has been collected.
     */
    public WeakReference<Activity> activityRef;
    public MethodChannel channel;

    public Handler workHandler;
    public Handler mainHandler;

    /**
     * Serializes swapping and cancelling bindClient between the worker thread and release.
     */
    public final Object lock = new Object();

    @GuardedBy("lock")
    public TaskChain bindClient;

    public BindDeviceManager(Activity activity, MethodChannel channel) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.activityRef = new WeakReference<>(activity);
        this.channel = channel;
        // The worker thread is started here and quit by release.
        HandlerThread ht = new HandlerThread("bind_device");
        ht.start();
        workHandler = new Handler(ht.getLooper());
    }

    /**
     * The overload is chosen by parameter type: ApConfigParams runs the full chain reported by
     * BindCallback, and MiBindParams the basic chain reported by ControlCallback.
     */
    public void startBind(ApConfigParams request) {
        workHandler.post(new BindTask(this, request));
    }

    public void startBind(MiBindParams params) {
        workHandler.post(new ControlBindTask(this, params));
    }

    /**
     * Cancels the running chain, leaves the field set, and quits the worker thread once its work is done.
     */
    public void release() {
        synchronized (lock) {
            if (bindClient != null) {
                bindClient.cancel();
            }
        }
        // After quitSafely the looper takes no new messages, so a startBind made later is never
        // run.
        workHandler.getLooper().quitSafely();
    }

    public static WeakReference<Activity> getActivityRef(BindDeviceManager instance) {
        return instance.activityRef;
    }

    public static Object getLock(BindDeviceManager instance) {
        return instance.lock;
    }

    public static TaskChain getBindClient(BindDeviceManager instance) {
        return instance.bindClient;
    }

    public static MethodChannel getChannel(BindDeviceManager instance) {
        return instance.channel;
    }

    public static Handler getMainHandler(BindDeviceManager instance) {
        return instance.mainHandler;
    }

    /**
     * Returns the stored client so a caller can assign and use it in one expression.
     */
    public static TaskChain setBindClient(BindDeviceManager instance, TaskChain client) {
        instance.bindClient = client;
        return client;
    }
}
