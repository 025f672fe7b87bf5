package lock.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.ble.SmartLockManager;
import e.n.a.sdk.LockManager;

/**
 * The air between the phone and a simulated lock, through Robolectric's Bluetooth shadows (for the start script's run
 * lines and the tests): the lock advertises every 100 ms of the app's clock to the LE scans the app has running,
 * takes the GATT connections the app opens to it, gets each chunk the app writes and sends its answers as
 * notifications.
 */
public final class LockRadio {
    /**
     * The lock now in range. Loops and answers compare against it by identity and stop once it is
     * replaced or gone.
     */
    public static SimulatedLock lock;
    private static boolean refusing;
    private static BluetoothGatt connection;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private LockRadio() {
    }

    /** A lock at this address waiting to be bound comes in range; the phone's Bluetooth is on. */
    public static void inRange(String address) {
        // Each call makes a new lock, so advertising loops from an earlier lock stop at the
        // identity check.
        SimulatedLock near = new SimulatedLock(address);
        lock = near;
        refusing = false;
        // the adapter the app's lock service took at start-up (Robolectric keeps it from the run's first app)
        BluetoothAdapter adapter = ((LockManager) SmartLockManager.delegate).bluetoothService.adapter;
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // Every GATT connection the app opens to this address is wired up by connect().
        shadowOf(device).setGattConnectionInterceptor(gatt -> connect(near, gatt));
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (lock == near) {
                    // Iterates over a copy, so a scan the app stops inside onLeScan does not
                    // disturb the loop.
                    for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                        scan.onLeScan(device, -60, near.advertisement());
                    }
                    // Advertises again 100 ms later, for as long as this lock stays in range.
                    MAIN.postDelayed(this, 100);
                }
            }
        });
    }

    /** The lock in range is already bound to another account. */
    public static void boundTo(String owner) {
        lock.owner = owner;
    }

    /** The lock goes out of range: it stops advertising, and a connection to it drops. */
    public static void outOfRange() {
        lock = null;
        if (connection != null) {
            // Only the last connection opened is dropped.
            shadowOf(connection).notifyDisconnection(connection.getDevice().getAddress());
        }
    }

    /** The lock in range refuses every connection (GATT error 133). */
    public static void refuse() {
        refusing = true;
    }

    private static void connect(SimulatedLock near, BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        // The app's callback is kept and replaced by one that lets the lock see writes and
        // disconnections first.
        BluetoothGattCallback app = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic link = new BluetoothGattCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        // The 2902 descriptor lets the app turn on notifications for the characteristic.
        link.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(link);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(link);
        BluetoothGattCallback air = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    near.disconnected();
                }
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // Copied before the app is told, since the app may put its next chunk in the same
                // characteristic.
                byte[] chunk = c.getValue().clone();
                app.onCharacteristicWrite(g, c, status);
                // The answer is worked out now but delivered after the lock's delay. It is dropped
                // if the lock left range or was replaced in between.
                List<byte[]> answer = near.receive(chunk);
                MAIN.postDelayed(() -> {
                    for (byte[] notification : lock == near ? answer : new ArrayList<byte[]>()) {
                        c.setValue(notification);
                        app.onCharacteristicChanged(g, c);
                    }
                }, near.answerDelay());
            }
        };
        shadow.setGattCallback(air);
        // Kept before the connect result is posted, so outOfRange can drop it.
        connection = gatt;
        if (refusing) {
            // Goes through air, so the lock also sees the refused connection as a disconnect.
            MAIN.post(() -> air.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED));
        } else {
            MAIN.post(() -> shadow.notifyConnection(gatt.getDevice().getAddress()));
        }
    }
}
