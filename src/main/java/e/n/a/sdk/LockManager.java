/*
 * Starts the lock setup run and holds the state that run shares. init creates the
 * LockBluetoothService, and connect checks its inputs, loads the default key into the service,
 * installs a LockSetupCallback carrying every setup parameter and starts connecting. The callback
 * then drives the exchange, reading and writing this object's pending command, error code and
 * connected address through the static accessors. release detaches the key and callback and
 * disconnects.
 */
package e.n.a.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.brabevex.sdk.protocol.command.Packet;

import app.ble.LockApi;
import e.n.a.ble.LockBluetoothService;
import app.callback.ResultCallback;
import lock.client.core.config.ServiceConfig;
import lock.client.core.util.AddressValidator;
import lock.client.core.util.LogUtil;

public class LockManager implements LockApi {
    public static final String TAG = "e.n.a.b.b";
    /**
     * Stays null until init runs on Lollipop or later; connect treats null as not initialised and
     * reports an error.
     */
    public LockBluetoothService bluetoothService;
    public Context context;
    public String macAddress;
    public Packet pendingCommand;
    public int errorCode = 0;
    public String deviceNameSuffix = "_vendor";

    public LockManager() {
    }

    public static Packet setPendingCommand(LockManager manager, Packet value) {
        return manager.pendingCommand = value;
    }

    public static int setErrorCode(LockManager manager, int value) {
        return manager.errorCode = value;
    }

    public static int getErrorCode(LockManager bleManager) {
        return bleManager.errorCode;
    }

    public static Packet getPendingCommand(LockManager bleManager) {
        return bleManager.pendingCommand;
    }

    public static String setMacAddress(LockManager manager, String value) {
        return manager.macAddress = value;
    }

    public static String getMacAddress(LockManager bleManager) {
        return bleManager.macAddress;
    }

    public static LockBluetoothService getBluetoothService(LockManager bleManager) {
        return bleManager.bluetoothService;
    }

    public static String getTag() {
        return TAG;
    }

    @Override
    public void init(Context context) {
        this.context = context;
        // A repeated init keeps the existing service and only replaces the context; below Lollipop
        // no service is created.
        if (bluetoothService == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bluetoothService = new LockBluetoothService(context);
        }
    }

    @Override
    public void connect(String adminPassword, String deviceId, String password, String keyHex, String ssid, String wifiPassword, String server, int port, ResultCallback result) {
        if (this.bluetoothService == null) {
            this.errorCode = 1113;
            result.onMessage( errorCode, "please init sdk first");
            LogUtil.debug(TAG, "errCode : " + this.errorCode);
        } else if (!TextUtils.isEmpty(deviceId) && deviceId.length() == 32 && AddressValidator.isValid(deviceId)) {
            bluetoothService.setEncryptionKey(ServiceConfig.DEFAULT_KEY);
            this.bluetoothService.setCallback(new LockSetupCallback(this, result, deviceId, keyHex, password, adminPassword, ssid, server, wifiPassword, port));
            bluetoothService.startConnect();
        } else {
            this.errorCode = 1103;
            result.onMessage( errorCode, "param error");
            LogUtil.debug( TAG, "errCode : " + this.errorCode);
        }
    }

    public void release() {
        if (bluetoothService != null) {
            // Clearing the callback before disconnecting keeps this run's callback out of any
            // later events from the service.
            this.bluetoothService.setEncryptionKey(null);
            this.bluetoothService.setCallback(null);
            this.bluetoothService.disconnect();
        }
    }
}
