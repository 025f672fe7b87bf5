/*
 * Drives a Bluetooth Low Energy session with a lock: it scans by service UUID, opens a GATT
 * connection, and exchanges framed requests and replies. sendCommand stores one pendingMessage,
 * encodes it with the current encryptionKey, splits the bytes into writeQueue and hands chunks to
 * a background executor. Notification bytes enter onReceiveData and collect in receiveBuffer until
 * isPacketComplete accepts a frame. handleResponse then decodes the frame, clears pendingMessage
 * when the reply answers it, and passes a typed reply to the callback. Scan and connect timeouts
 * run on a Handler, and disconnect resets the session fields.
 */
package e.n.a.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.brabevex.sdk.bean.ScanDeviceData;
import com.brabevex.sdk.protocol.command.AckReplyPacket;
import com.brabevex.sdk.protocol.command.AckRequestPacket;
import com.brabevex.sdk.protocol.command.NetworkSettingsCommand;
import com.brabevex.sdk.protocol.command.AuthTokenPacket;
import com.brabevex.sdk.protocol.command.BatteryCommand;
import com.brabevex.sdk.protocol.command.CardPacket;
import com.brabevex.sdk.protocol.command.CheckReplyPacket;
import com.brabevex.sdk.protocol.command.ClockCommand;
import com.brabevex.sdk.protocol.command.ClockQueryPacket;
import com.brabevex.sdk.protocol.command.SetClockPacket;
import com.brabevex.sdk.protocol.command.Cmd0202ReplyMessage;
import com.brabevex.sdk.protocol.command.OpenLockPacket;
import com.brabevex.sdk.protocol.command.ForwardedPacket;
import com.brabevex.sdk.protocol.command.VersionQueryPacket;
import com.brabevex.sdk.protocol.command.PairRequestPacket;
import com.brabevex.sdk.protocol.command.StateReplyPacket;
import com.brabevex.sdk.protocol.command.Cmd02F2Message;
import com.brabevex.sdk.protocol.command.Cmd02F2ReplyMessage;
import com.brabevex.sdk.protocol.command.Cmd02F3Message;
import com.brabevex.sdk.protocol.command.Cmd02F3ReplyMessage;
import com.brabevex.sdk.protocol.command.Cmd02F5Message;
import com.brabevex.sdk.protocol.command.Cmd02F5ReplyMessage;
import com.brabevex.sdk.protocol.command.ProbePacket;
import com.brabevex.sdk.protocol.command.Cmd02F6ReplyMessage;
import com.brabevex.sdk.protocol.command.Cmd0402Message;
import com.brabevex.sdk.protocol.command.Cmd0402ReplyMessage;
import com.brabevex.sdk.protocol.command.AddUserCommand;
import com.brabevex.sdk.protocol.command.ResultResponse;
import com.brabevex.sdk.protocol.command.Cmd0406Message;
import com.brabevex.sdk.protocol.command.Cmd0406ReplyMessage;
import com.brabevex.sdk.protocol.command.Cmd0407Message;
import com.brabevex.sdk.protocol.command.Cmd0407ReplyMessage;
import com.brabevex.sdk.protocol.command.Cmd04FFMessage;
import com.brabevex.sdk.protocol.command.Cmd04FFReplyMessage;
import com.brabevex.sdk.protocol.command.CmdF001Message;
import com.brabevex.sdk.protocol.command.CmdF002Message;
import com.brabevex.sdk.protocol.command.CmdF002ReplyMessage;
import com.brabevex.sdk.protocol.command.CmdF00EAltMessage;
import com.brabevex.sdk.protocol.command.CmdF00EMessage;
import com.brabevex.sdk.protocol.command.CmdF00EReplyMessage;
import com.brabevex.sdk.protocol.command.CmdF00FMessage;
import com.brabevex.sdk.protocol.command.CmdF00FReplyMessage;
import com.brabevex.sdk.protocol.command.CmdF0F2Message;
import com.brabevex.sdk.protocol.command.CmdF0F2ReplyMessage;
import com.brabevex.sdk.protocol.command.CancelPacket;
import com.brabevex.sdk.protocol.command.CancelReplyPacket;
import com.brabevex.sdk.protocol.command.CmdF0F5Message;
import com.brabevex.sdk.protocol.command.CmdF0F5ReplyMessage;
import com.brabevex.sdk.protocol.command.CommandResponse;
import com.brabevex.sdk.protocol.command.ConnectReplyPacket;
import com.brabevex.sdk.protocol.command.DeleteUserPacket;
import com.brabevex.sdk.protocol.command.DeviceNameReplyPacket;
import com.brabevex.sdk.protocol.command.DoorCommand;
import com.brabevex.sdk.protocol.command.FinishBindCommand;
import com.brabevex.sdk.protocol.command.ErrorResponse;
import com.brabevex.sdk.protocol.command.FingerprintUpgradeFinishMessage;
import com.brabevex.sdk.protocol.command.FingerprintUpgradeFinishReplyMessage;
import com.brabevex.sdk.protocol.command.BindCommand;
import com.brabevex.sdk.protocol.command.FlagReplyPacket;
import com.brabevex.sdk.protocol.command.ForwardedAckPacket;
import com.brabevex.sdk.protocol.command.HistoryCommand;
import com.brabevex.sdk.protocol.command.HistoryQueryPacket;
import com.brabevex.sdk.protocol.command.InitPacket;
import com.brabevex.sdk.protocol.command.KeyCommand;
import com.brabevex.sdk.protocol.command.KeyReplyPacket;
import com.brabevex.sdk.protocol.command.LightCommand;
import com.brabevex.sdk.protocol.command.ListReplyPacket;
import com.brabevex.sdk.protocol.command.ListUsersRequestPacket;
import com.brabevex.sdk.protocol.command.LockPacket;
import com.brabevex.sdk.protocol.command.LockUserListPacket;
import com.brabevex.sdk.protocol.command.ModeCommand;
import com.brabevex.sdk.protocol.command.OpenReplyPacket;
import com.brabevex.sdk.protocol.command.OpenResponse;
import com.brabevex.sdk.protocol.command.Packet;
import com.brabevex.sdk.protocol.command.PairingReplyPacket;
import com.brabevex.sdk.protocol.command.PasswordCommand;
import com.brabevex.sdk.protocol.command.PasswordPacket;
import com.brabevex.sdk.protocol.command.Query433DistanceMessage;
import com.brabevex.sdk.protocol.command.Query433DistanceReplyMessage;
import com.brabevex.sdk.protocol.command.ClosePacket;
import com.brabevex.sdk.protocol.command.QueryBleGatewayDistanceReplyMessage;
import com.brabevex.sdk.protocol.command.ReadLogPacket;
import com.brabevex.sdk.protocol.command.ReadReplyPacket;
import com.brabevex.sdk.protocol.command.RebootCommand;
import com.brabevex.sdk.protocol.command.ResetAckPacket;
import com.brabevex.sdk.protocol.command.ResetPacket;
import com.brabevex.sdk.protocol.command.RoleReplyPacket;
import com.brabevex.sdk.protocol.command.SetKeyPacket;
import com.brabevex.sdk.protocol.command.SettingsQueryPacket;
import com.brabevex.sdk.protocol.command.SimpleAckReplyPacket;
import com.brabevex.sdk.protocol.command.StatusQueryPacket;
import com.brabevex.sdk.protocol.command.StatusReplyPacket;
import com.brabevex.sdk.protocol.command.StatusResponse;
import com.brabevex.sdk.protocol.command.SyncReplyPacket;
import com.brabevex.sdk.protocol.command.TamperCommand;
import com.brabevex.sdk.protocol.command.TimeLimitedKeyPacket;
import com.brabevex.sdk.protocol.command.TimeReplyPacket;
import com.brabevex.sdk.protocol.command.TimeSyncCommand;
import com.brabevex.sdk.protocol.command.TimeZonePacket;
import com.brabevex.sdk.protocol.command.UpdateCommand;
import com.brabevex.sdk.protocol.command.UpgradeFingerprintDataMessage;
import com.brabevex.sdk.protocol.command.UpgradeFingerprintDataReplyMessage;
import com.brabevex.sdk.protocol.command.UpgradeFingerprintMessage;
import com.brabevex.sdk.protocol.command.UpgradeFingerprintReplyMessage;
import com.brabevex.sdk.protocol.command.UserInfoResponse;
import com.brabevex.sdk.protocol.command.ValidateReplyPacket;
import com.brabevex.sdk.protocol.command.VersionReplyPacket;
import com.brabevex.sdk.protocol.command.WifiCommand;

import lock.ble.core.frame.ParsedFrame;
import lock.client.core.config.ServiceConfig;
import lock.sdk.core.util.ByteUtils;
import lock.sdk.core.util.HexUtils;
import lock.sdk.core.util.LogUtil;
import lock.sdk.core.util.TaskExecutor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * Keeps all session state in public mutable fields, many of them paired with a static
 * package-private accessor that takes the instance as its first argument. handleResponse and
 * transmit are synchronized on the instance, so decoding a reply (which can replace the key) and
 * encoding a request (which reads it) never run at the same time.
 */
public class LockBluetoothService {
    /**
     * The default adapter from BluetoothManager, set once in the constructor. startConnect starts
     * scanning through it and disconnect stops scanning through it; sendCommand refuses to send
     * while it is null.
     */
    public BluetoothAdapter adapter;
    static BluetoothAdapter getAdapter(LockBluetoothService s) { return s.adapter; }

    /**
     * Chunks of the frame currently being sent, in order. transmit replaces the whole queue on
     * each send, so chunks left over from an earlier frame are discarded. writeNextChunk removes
     * one chunk per call.
     */
    public Queue<byte[]> writeQueue;
    static Queue<byte[]> getWriteQueue(LockBluetoothService s) { return s.writeQueue; }

    /**
     * Key handed to ParsedFrame both to parse each incoming frame and to encode each outgoing one.
     * It starts as ServiceConfig.DEFAULT_KEY and is replaced by a successful KeyReplyPacket or
     * UserInfoResponse, or through setEncryptionKey. A change takes effect from the next frame
     * decoded or encoded.
     */
    public byte[] encryptionKey;

    /**
     * Bytes of the incoming frame assembled so far; null means no frame is in progress.
     * onReceiveData only opens a new frame in that state. The buffer is set back to null after
     * handleResponse, by sendCommand, and by isPacketComplete when the expected length is reached
     * without a valid last byte.
     */
    public byte[] receiveBuffer;

    /**
     * Total frame length in bytes, read from the first fragment at offset 2 by
     * ByteUtils.readLength. isPacketComplete compares the buffer length with it.
     */
    public int expectedLength;


    /**
     * Chunk size for outgoing writes. Zero selects splitPackets with its fixed 20-byte chunks, and
     * any other value goes to splitPacketsBySize. setEncryptionKey sets it back to zero.
     */
    public int packetSize;
    static int getPacketSize(LockBluetoothService s) { return s.packetSize; }
    static void setPacketSize(LockBluetoothService s, int v) { s.packetSize = v; }

    public String deviceAddress;

    public String lastAddress;

    /**
     * Set to true by disconnect; startConnect leaves it unchanged.
     */
    public boolean disconnectRequested;
    static boolean isDisconnectRequested(LockBluetoothService s) { return s.disconnectRequested; }
    static void setDisconnectRequested(LockBluetoothService s, boolean v) { s.disconnectRequested = v; }

    /**
     * The one request waiting for a reply. sendCommand replaces it, transmit encodes it, and
     * handleResponse sets it to null through clearPending when a reply of the matching kind
     * arrives. For a generic reply frame, its type and subtype decide which reply class is built.
     */
    public Packet pendingMessage;
    static Packet getPendingMessage(LockBluetoothService s) { return s.pendingMessage; }

    /**
     * Wall-clock milliseconds stamped by transmit after the first chunk of a frame has been handed
     * off for writing. It marks when a send started, not when the device received it.
     */
    public long lastSendTime;
    static long getLastSendTime(LockBluetoothService s) { return s.lastSendTime; }
    static void setLastSendTime(LockBluetoothService s, long v) { s.lastSendTime = v; }

    public final int scanTimeoutSeconds = 60;

    public final int maxRetries = 10;

    public final int maxScanRetries = 3;

    /**
     * onLockDiscovered resets it to zero before it connects.
     */
    public int retryCount = 0;
    static int getRetryCount(LockBluetoothService s) { return s.retryCount; }
    static void incrementRetryCount(LockBluetoothService s) { s.retryCount++; }

    public final int initialState = 1;

    public final int connectRetryLimit = 10;

    public final int sendRetryLimit = 10;

    /**
     * Counts sends of the current request. sendCommand and clearPending both reset it to zero, so
     * it restarts for every new request and after every matched reply.
     */
    public int sendCount = 0;
    static int getSendCount(LockBluetoothService s) { return s.sendCount; }
    static void incrementSendCount(LockBluetoothService s) { s.sendCount++; }

    public int failedWrites;
    /** Consecutive failed writes. */
    static int getFailedWrites(LockBluetoothService s) { return s.failedWrites; }
    static void setFailedWrites(LockBluetoothService s, int v) { s.failedWrites = v; }
    static void incrementFailedWrites(LockBluetoothService s) { s.failedWrites++; }

    public final int commandTimeoutSeconds = 30;

    /**
     * Cleared by startConnect and by disconnect.
     */
    public boolean discovered;
    static boolean isDiscovered(LockBluetoothService s) { return s.discovered; }
    static void setDiscovered(LockBluetoothService s, boolean v) { s.discovered = v; }

    /**
     * disconnect sets it to an empty string.
     */
    public String lockName;
    static String getLockName(LockBluetoothService s) { return s.lockName; }

    public Context context;
    static Context getContext(LockBluetoothService s) { return s.context; }

    /**
     * Built with the no-argument Handler constructor, so it posts to the Looper of the thread that
     * constructed this object. It runs the scan and connect timeout tasks, and disconnect cancels
     * only the scan timeout.
     */
    public Handler handler;
    static Handler getHandler(LockBluetoothService s) { return s.handler; }

    /**
     * startConnect sets it to 1 and disconnect sets it back to 0.
     */
    public int scanMode;
    static int getScanMode(LockBluetoothService s) { return s.scanMode; }
    static void setScanMode(LockBluetoothService s, int v) { s.scanMode = v; }

    public boolean scanning;

    /**
     * Both startConnect and disconnect set it to false.
     */
    public boolean connecting;
    static boolean isConnecting(LockBluetoothService s) { return s.connecting; }

    /**
     * startConnect sets it to false. connect always passes false to connectGatt, whatever this
     * field holds.
     */
    public boolean autoConnect;
    static boolean isAutoConnect(LockBluetoothService s) { return s.autoConnect; }

    /**
     * Passed with each pendingMessage to the ParsedFrame constructor when encoding. The
     * constructor sets it to "2.0".
     */
    public String protocolVersion;

    /**
     * Receives typed replies, errors and found locks. Every call site checks it for null first, so
     * with no callback registered, replies, errors and scan hits are dropped without notice.
     */
    public BluetoothCallback callback;
    static BluetoothCallback getCallback(LockBluetoothService s) { return s.callback; }

    public ServiceListener serviceListener;
    static ServiceListener getServiceListener(LockBluetoothService s) { return s.serviceListener; }

    /**
     * The device that connect opens. It must be set before connect runs, because connect calls
     * connectGatt on it without a null check.
     */
    public BluetoothDevice device;
    static BluetoothDevice getDevice(LockBluetoothService s) { return s.device; }
    static void setDevice(LockBluetoothService s, BluetoothDevice v) { s.device = v; }

    /**
     * GATT client returned by connect. disconnect and startConnect call disconnect on it and drop
     * both characteristics but leave this reference set, and sendCommand only checks that it is
     * non-null.
     */
    public BluetoothGatt gatt;
    static BluetoothGatt getGatt(LockBluetoothService s) { return s.gatt; }

    public int lockCategory;
    static int getLockCategory(LockBluetoothService s) { return s.lockCategory; }
    static void setLockCategory(LockBluetoothService s, int v) { s.lockCategory = v; }

    /**
     * Cleared together with notifyCharacteristic by disconnect and by startConnect.
     */
    public BluetoothGattCharacteristic writeCharacteristic;
    static BluetoothGattCharacteristic getWriteCharacteristic(LockBluetoothService s) { return s.writeCharacteristic; }
    static void setWriteCharacteristic(LockBluetoothService s, BluetoothGattCharacteristic v) { s.writeCharacteristic = v; }

    /**
     * writeNextChunk writes nothing while this is null. Chunks therefore stay in writeQueue until
     * it is set, and none are sent after disconnect or startConnect clear it.
     */
    public BluetoothGattCharacteristic notifyCharacteristic;
    static BluetoothGattCharacteristic getNotifyCharacteristic(LockBluetoothService s) { return s.notifyCharacteristic; }
    static void setNotifyCharacteristic(LockBluetoothService s, BluetoothGattCharacteristic v) { s.notifyCharacteristic = v; }

    /**
     * connect sets it to 1 and disconnect sets it to 0.
     */
    public int connectState;
    static int getConnectState(LockBluetoothService s) { return s.connectState; }
    static void setConnectState(LockBluetoothService s, int v) { s.connectState = v; }

    public Runnable discoverTask;
    static Runnable getDiscoverTask(LockBluetoothService s) { return s.discoverTask; }

    /**
     * Posted 60 seconds after startConnect begins a scan. The constructor builds this task once
     * and the same instance is reused, which lets Handler.removeCallbacks in disconnect cancel the
     * posted timeout by identity.
     */
    public Runnable scanTimeoutTask;
    static Runnable getScanTimeoutTask(LockBluetoothService s) { return s.scanTimeoutTask; }

    /**
     * Built once in the constructor and posted 10 seconds after each connect call; each call posts
     * it again.
     */
    public Runnable connectTimeoutTask;
    static Runnable getConnectTimeoutTask(LockBluetoothService s) { return s.connectTimeoutTask; }

    /**
     * Created empty in the constructor.
     */
    public List<ScanDeviceData> scanResults;

    /**
     * Passed to the callback's onLockFound by onLockDiscovered.
     */
    public ScanDeviceData scanResult;
    static ScanDeviceData getScanResult(LockBluetoothService s) { return s.scanResult; }
    static void setScanResult(LockBluetoothService s, ScanDeviceData v) { s.scanResult = v; }

    /**
     * The same listener object is passed to startLeScan and to stopLeScan, because stopping a scan
     * takes the callback instance that started it.
     */
    public BluetoothAdapter.LeScanCallback scanCallback;
    static BluetoothAdapter.LeScanCallback getScanCallback(LockBluetoothService s) { return s.scanCallback; }

    /**
     * Passed to connectGatt so that connection and characteristic events come back to this
     * instance.
     */
    public BluetoothGattCallback gattCallback;

    /**
     * Decides whether receiveBuffer holds one finished frame: its length must equal expectedLength
     * and its last byte must be -2. If the buffer has reached or passed expectedLength without
     * both conditions holding, it is discarded, so the next fragment must open a new frame. With
     * expectedLength 12: a 12-byte buffer ending in -2 returns true; an 8-byte buffer returns
     * false and is kept; a 12-byte buffer ending in another byte, or a 15-byte buffer, returns
     * false and is discarded. receiveBuffer must be non-null on entry.
     */
    public final boolean isPacketComplete() {
        byte[] buffer = receiveBuffer;
        if (buffer.length == expectedLength && buffer[buffer.length - 1] == -2) {
            return true;
        }
        if (expectedLength <= receiveBuffer.length) {
            receiveBuffer = null;
        }
        return false;
    }

    /**
     * Decodes the completed frame and routes it by packet type, then by subtype. Most branches
     * follow one pattern: clear pendingMessage if it is an instance of the request class paired
     * with that subtype, build the paired reply class, and pass it to the callback. In most
     * branches the reply is delivered even when the pending request does not match, so unsolicited
     * replies still reach the callback. After the switch, receiveBuffer is set to null.
     */
    public final synchronized void handleResponse() {
        LogUtil.d("LockBluetoothService", "get response data -> " + ByteUtils.toHex(receiveBuffer));
        // Parsing uses the key in force at this moment, so a key taken from an earlier reply
        // applies here. A null result goes to notifyError in the final else.
        ParsedFrame messageWrapper = ParsedFrame.parse(receiveBuffer, encryptionKey);
        if (messageWrapper != null) {
            LogUtil.d("LockBluetoothService", "get cmd category -> " + messageWrapper.getPacket().getType());
            LogUtil.d("LockBluetoothService", "get cmd -> " + messageWrapper.getPacket().getSubType());
            LogUtil.d("LockBluetoothService", "get data -> " + HexUtils.toHex(messageWrapper.getPacket().getPayload()));
            byte responseCategory = messageWrapper.getPacket().getType();
            // Three packet types are decoded: 4, 2 and -16. Any other type goes to notifyError
            // without touching pendingMessage.
            switch (responseCategory) {
                case 4:
                    switch (messageWrapper.getPacket().getSubType()) {
                        case -1: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof Cmd04FFMessage) {
                                clearPending();
                            }
                            Cmd04FFReplyMessage reply = new Cmd04FFReplyMessage(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        // Unlike the other subtypes, this reply is built and delivered only when
                        // the pending request is an InitPacket. In any other state the frame is
                        // dropped with no callback and no error. LockUserListPacket is built from
                        // the whole ParsedFrame rather than its inner packet.
                        case 1:
                            if (this.pendingMessage != null && this.pendingMessage instanceof InitPacket) {
                                clearPending();
                                LockUserListPacket reply = new LockUserListPacket(messageWrapper);
                                if (this.callback != null) {
                                    this.callback.onResponse(reply);
                                }
                            }
                            break;
                        case 2: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof Cmd0402Message) {
                                clearPending();
                            }
                            // The frame-level flags are copied onto this reply. Among the reply
                            // classes built in this method, only Cmd0402ReplyMessage gets them,
                            // both here and in the generic reply path.
                            Packet reply = new Cmd0402ReplyMessage(messageWrapper.getPacket());
                            reply.setFlags(messageWrapper.getFlags());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 3: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof AddUserCommand) {
                                clearPending();
                            }
                            ResultResponse reply = new ResultResponse(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        // Pairings go by class: here a pending HistoryQueryPacket is answered by a
                        // BatteryCommand. When a subtype is added or changed, the direct type 4
                        // table and the generic type 4 table below both need the same edit.
                        case 4: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof HistoryQueryPacket) {
                                clearPending();
                            }
                            BatteryCommand reply = new BatteryCommand(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 5: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof StatusQueryPacket) {
                                clearPending();
                            }
                            ConnectReplyPacket reply = new ConnectReplyPacket(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 6: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof Cmd0406Message) {
                                clearPending();
                            }
                            Cmd0406ReplyMessage reply = new Cmd0406ReplyMessage(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 7: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof Cmd0407Message) {
                                clearPending();
                            }
                            Cmd0407ReplyMessage reply = new Cmd0407ReplyMessage(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 8: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof LockPacket) {
                                clearPending();
                            }
                            SyncReplyPacket reply = new SyncReplyPacket(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 12: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof TimeLimitedKeyPacket) {
                                clearPending();
                            }
                            StatusReplyPacket reply = new StatusReplyPacket(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 13: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof PasswordCommand) {
                                clearPending();
                            }
                            HistoryCommand reply = new HistoryCommand(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 14: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof ResetAckPacket) {
                                clearPending();
                            }
                            TimeReplyPacket reply = new TimeReplyPacket(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 16: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof AckRequestPacket) {
                                clearPending();
                            }
                            AckReplyPacket reply = new AckReplyPacket(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 17: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof ListUsersRequestPacket) {
                                clearPending();
                            }
                            ListReplyPacket reply = new ListReplyPacket(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 18: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof DeleteUserPacket) {
                                clearPending();
                            }
                            // ForwardedAckPacket takes the whole ParsedFrame, as
                            // LockUserListPacket and ForwardedPacket do. The other reply classes
                            // get only the inner packet.
                            ForwardedAckPacket reply = new ForwardedAckPacket(messageWrapper);
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 19: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof AuthTokenPacket) {
                                clearPending();
                            }
                            DeviceNameReplyPacket reply = new DeviceNameReplyPacket(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 21: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof KeyCommand) {
                                clearPending();
                            }
                            OpenResponse reply = new OpenResponse(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 24: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof SettingsQueryPacket) {
                                clearPending();
                            }
                            FlagReplyPacket reply = new FlagReplyPacket(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 25: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof ReadLogPacket) {
                                clearPending();
                            }
                            ReadReplyPacket reply = new ReadReplyPacket(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 27: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof TamperCommand) {
                                clearPending();
                            }
                            DoorCommand reply = new DoorCommand(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 28: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof RebootCommand) {
                                clearPending();
                            }
                            UpdateCommand reply = new UpdateCommand(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 29: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof ClockCommand) {
                                clearPending();
                            }
                            ModeCommand reply = new ModeCommand(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 30: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof VersionQueryPacket) {
                                clearPending();
                            }
                            VersionReplyPacket reply = new VersionReplyPacket(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        // An unknown subtype of type 4 is reported through notifyError.
                        // pendingMessage is left as it was, so its request still counts as
                        // outstanding.
                        default:
                            notifyError();
                            break;
                    }
                    break;
                // The type 2 subtypes. The generic reply path under type -16 repeats this same
                // table when the pending request has type 2.
                case 2:
                    switch (messageWrapper.getPacket().getSubType()) {
                        case -11: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof Cmd02F5Message) {
                                clearPending();
                            }
                            Cmd02F5ReplyMessage reply = new Cmd02F5ReplyMessage(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case -10: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof ProbePacket) {
                                clearPending();
                            }
                            Cmd02F6ReplyMessage reply = new Cmd02F6ReplyMessage(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 1: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof TimeZonePacket) {
                                clearPending();
                            }
                            KeyReplyPacket reply = new KeyReplyPacket(messageWrapper.getPacket());
                            // A KeyReplyPacket has effect only on success: its key replaces
                            // encryptionKey before the callback runs, so every frame parsed or
                            // encoded afterwards uses it. A failed reply still clears a matching
                            // pending TimeZonePacket, but it reaches neither the callback nor
                            // notifyError.
                            if (reply.isSuccess()) {
                                this.encryptionKey = reply.getKey();
                                if (this.callback != null) {
                                    this.callback.onResponse(reply);
                                }
                            }
                            break;
                        }
                        case 2: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof SetClockPacket) {
                                clearPending();
                            }
                            Cmd0202ReplyMessage reply = new Cmd0202ReplyMessage(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 17: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof ClockQueryPacket) {
                                clearPending();
                            }
                            RoleReplyPacket reply = new RoleReplyPacket(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case -15: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof PairRequestPacket) {
                                clearPending();
                            }
                            StateReplyPacket reply = new StateReplyPacket(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case -14: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof Cmd02F2Message) {
                                clearPending();
                            }
                            Cmd02F2ReplyMessage reply = new Cmd02F2ReplyMessage(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case -13: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof Cmd02F3Message) {
                                clearPending();
                            }
                            Cmd02F3ReplyMessage reply = new Cmd02F3ReplyMessage(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 4: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof OpenLockPacket) {
                                clearPending();
                            }
                            ForwardedPacket reply = new ForwardedPacket(messageWrapper);
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 5: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof CardPacket) {
                                clearPending();
                            }
                            CheckReplyPacket reply = new CheckReplyPacket(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 6: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof VersionQueryPacket) {
                                clearPending();
                            }
                            ValidateReplyPacket reply = new ValidateReplyPacket(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 7: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof BindCommand) {
                                clearPending();
                            }
                            CommandResponse reply = new CommandResponse(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 8: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof TimeSyncCommand) {
                                clearPending();
                            }
                            UserInfoResponse reply = new UserInfoResponse(messageWrapper.getPacket());
                            // Here the key is replaced only on success, but the reply goes to the
                            // callback either way. A listener therefore sees failed
                            // UserInfoResponse replies, while failed KeyReplyPacket replies never
                            // reach it.
                            if (reply.isSuccess()) {
                                this.encryptionKey = reply.getKey();
                            }
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 9: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof NetworkSettingsCommand) {
                                clearPending();
                            }
                            StatusResponse reply = new StatusResponse(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 10: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof FinishBindCommand) {
                                clearPending();
                            }
                            ErrorResponse reply = new ErrorResponse(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 12: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof ResetPacket) {
                                clearPending();
                            }
                            SimpleAckReplyPacket reply = new SimpleAckReplyPacket(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 13: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof SetKeyPacket) {
                                clearPending();
                            }
                            PairingReplyPacket reply = new PairingReplyPacket(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 14: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof LightCommand) {
                                clearPending();
                            }
                            WifiCommand reply = new WifiCommand(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 15: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof PasswordPacket) {
                                clearPending();
                            }
                            OpenReplyPacket reply = new OpenReplyPacket(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        // As with type 4, an unknown subtype keeps the pending request and is
                        // reported as error code 1.
                        default:
                            notifyError();
                            break;
                    }
                    break;
                // Type -16 mixes direct replies, each paired with one request class, with subtype
                // -15, a generic reply whose meaning comes from the pending request.
                case -16:
                    switch (messageWrapper.getPacket().getSubType()) {
                        // A direct subtype -8 reply and a generic reply answering a pending
                        // subtype -8 request both clear a pending ClosePacket and produce a
                        // QueryBleGatewayDistanceReplyMessage.
                        case -8: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof ClosePacket) {
                                clearPending();
                            }
                            QueryBleGatewayDistanceReplyMessage reply = new QueryBleGatewayDistanceReplyMessage(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        // Subtype 1 only clears a matching CmdF001Message. No reply object is
                        // built and the callback is not called.
                        case 1:
                            if (this.pendingMessage != null && this.pendingMessage instanceof CmdF001Message) {
                                clearPending();
                            }
                            break;
                        case 2: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof CmdF002Message) {
                                clearPending();
                            }
                            CmdF002ReplyMessage reply = new CmdF002ReplyMessage(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case -15: {
                            // Generic reply: answered according to the category and command of the pending request
                            if (this.pendingMessage == null) {
                                // With no pending request there is nothing to read the generic
                                // frame against, so it is reported as an error and the buffer is
                                // cleared below.
                                notifyError();
                                break;
                            }
                            // Only pending types -16, 2 and 4 are interpreted. For any other
                            // pending type, the branch ends without a reply, without an error, and
                            // without clearing pendingMessage.
                            byte pendingCategory = this.pendingMessage.getType();
                            if (pendingCategory == -16) {
                                // The reply class is chosen by the pending request's subtype, not
                                // by anything in the incoming frame, and it is built from this
                                // frame's packet. Example: if the pending request has type -16 and
                                // subtype 17 and is an UpgradeFingerprintDataMessage, the frame
                                // becomes an UpgradeFingerprintDataReplyMessage and pendingMessage
                                // is cleared.
                                switch (this.pendingMessage.getSubType()) {
                                    // The instanceof checks still guard clearPending. A pending
                                    // request with the right type and subtype but another class
                                    // stays pending, while the reply is still delivered.
                                    case -12: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof Query433DistanceMessage) {
                                            LogUtil.d("LockBluetoothService", "clear Message Query433DistanceMessage ");
                                            clearPending();
                                        }
                                        Query433DistanceReplyMessage reply = new Query433DistanceReplyMessage(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case -11: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof CmdF0F5Message) {
                                            clearPending();
                                        }
                                        CmdF0F5ReplyMessage reply = new CmdF0F5ReplyMessage(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case -8: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof ClosePacket) {
                                            LogUtil.d("LockBluetoothService", "clear Message ClosePacket ");
                                            clearPending();
                                        }
                                        QueryBleGatewayDistanceReplyMessage reply = new QueryBleGatewayDistanceReplyMessage(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 16: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof UpgradeFingerprintMessage) {
                                            LogUtil.d("LockBluetoothService", "clear Message UpgradeFingerprintMessage ");
                                            clearPending();
                                        }
                                        UpgradeFingerprintReplyMessage reply = new UpgradeFingerprintReplyMessage(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 17: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof UpgradeFingerprintDataMessage) {
                                            LogUtil.d("LockBluetoothService", "clear Message UpgradeFingerprintDataMessage ");
                                            clearPending();
                                        }
                                        UpgradeFingerprintDataReplyMessage reply = new UpgradeFingerprintDataReplyMessage(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 18: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof FingerprintUpgradeFinishMessage) {
                                            LogUtil.d("LockBluetoothService", "clear Message FingerprintUpgradeFinishMessage ");
                                            clearPending();
                                        }
                                        FingerprintUpgradeFinishReplyMessage reply = new FingerprintUpgradeFinishReplyMessage(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    // Other subtypes of a pending type -16 request end silently,
                                    // unlike the type 2 and type 4 tables below, whose defaults
                                    // call notifyError.
                                    default:
                                        break;
                                }
                            } else if (pendingCategory == 2) {
                                switch (this.pendingMessage.getSubType()) {
                                    case -11: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof Cmd02F5Message) {
                                            clearPending();
                                        }
                                        Cmd02F5ReplyMessage reply = new Cmd02F5ReplyMessage(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case -10: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof ProbePacket) {
                                            clearPending();
                                        }
                                        Cmd02F6ReplyMessage reply = new Cmd02F6ReplyMessage(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 1: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof TimeZonePacket) {
                                            clearPending();
                                        }
                                        KeyReplyPacket reply = new KeyReplyPacket(messageWrapper.getPacket());
                                        if (reply.isSuccess()) {
                                            this.encryptionKey = reply.getKey();
                                            if (this.callback != null) {
                                                this.callback.onResponse(reply);
                                            }
                                        }
                                        break;
                                    }
                                    case 2: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof SetClockPacket) {
                                            clearPending();
                                        }
                                        Cmd0202ReplyMessage reply = new Cmd0202ReplyMessage(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 17: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof ClockQueryPacket) {
                                            clearPending();
                                        }
                                        RoleReplyPacket reply = new RoleReplyPacket(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case -15: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof PairRequestPacket) {
                                            clearPending();
                                        }
                                        StateReplyPacket reply = new StateReplyPacket(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case -14: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof Cmd02F2Message) {
                                            clearPending();
                                        }
                                        Cmd02F2ReplyMessage reply = new Cmd02F2ReplyMessage(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case -13: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof Cmd02F3Message) {
                                            clearPending();
                                        }
                                        Cmd02F3ReplyMessage reply = new Cmd02F3ReplyMessage(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 4: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof OpenLockPacket) {
                                            clearPending();
                                        }
                                        ForwardedPacket reply = new ForwardedPacket(messageWrapper);
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 5: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof CardPacket) {
                                            clearPending();
                                        }
                                        CheckReplyPacket reply = new CheckReplyPacket(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 6: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof VersionQueryPacket) {
                                            clearPending();
                                        }
                                        ValidateReplyPacket reply = new ValidateReplyPacket(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 7: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof BindCommand) {
                                            clearPending();
                                        }
                                        CommandResponse reply = new CommandResponse(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 8: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof TimeSyncCommand) {
                                            clearPending();
                                        }
                                        UserInfoResponse reply = new UserInfoResponse(messageWrapper.getPacket());
                                        if (reply.isSuccess()) {
                                            this.encryptionKey = reply.getKey();
                                        }
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 9: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof NetworkSettingsCommand) {
                                            clearPending();
                                        }
                                        StatusResponse reply = new StatusResponse(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 10: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof FinishBindCommand) {
                                            clearPending();
                                        }
                                        ErrorResponse reply = new ErrorResponse(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 12: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof ResetPacket) {
                                            clearPending();
                                        }
                                        SimpleAckReplyPacket reply = new SimpleAckReplyPacket(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 13: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof SetKeyPacket) {
                                            clearPending();
                                        }
                                        PairingReplyPacket reply = new PairingReplyPacket(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 14: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof LightCommand) {
                                            clearPending();
                                        }
                                        WifiCommand reply = new WifiCommand(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 15: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof PasswordPacket) {
                                            clearPending();
                                        }
                                        OpenReplyPacket reply = new OpenReplyPacket(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    default:
                                        notifyError();
                                        break;
                                }
                            } else if (pendingCategory == 4) {
                                switch (this.pendingMessage.getSubType()) {
                                    case -1: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof Cmd04FFMessage) {
                                            clearPending();
                                        }
                                        Cmd04FFReplyMessage reply = new Cmd04FFReplyMessage(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    // As in the direct table, the user list is delivered only when
                                    // the pending request is an InitPacket; otherwise nothing is
                                    // reported.
                                    case 1:
                                        if (this.pendingMessage != null && this.pendingMessage instanceof InitPacket) {
                                            clearPending();
                                            LockUserListPacket reply = new LockUserListPacket(messageWrapper);
                                            if (this.callback != null) {
                                                this.callback.onResponse(reply);
                                            }
                                        }
                                        break;
                                    case 2: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof Cmd0402Message) {
                                            clearPending();
                                        }
                                        Packet reply = new Cmd0402ReplyMessage(messageWrapper.getPacket());
                                        reply.setFlags(messageWrapper.getFlags());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 3: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof AddUserCommand) {
                                            clearPending();
                                        }
                                        ResultResponse reply = new ResultResponse(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 4: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof HistoryQueryPacket) {
                                            clearPending();
                                        }
                                        BatteryCommand reply = new BatteryCommand(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 5: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof StatusQueryPacket) {
                                            clearPending();
                                        }
                                        ConnectReplyPacket reply = new ConnectReplyPacket(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 6: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof Cmd0406Message) {
                                            clearPending();
                                        }
                                        Cmd0406ReplyMessage reply = new Cmd0406ReplyMessage(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 7: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof Cmd0407Message) {
                                            clearPending();
                                        }
                                        Cmd0407ReplyMessage reply = new Cmd0407ReplyMessage(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 8: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof LockPacket) {
                                            clearPending();
                                        }
                                        SyncReplyPacket reply = new SyncReplyPacket(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 12: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof TimeLimitedKeyPacket) {
                                            clearPending();
                                        }
                                        StatusReplyPacket reply = new StatusReplyPacket(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 13: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof PasswordCommand) {
                                            clearPending();
                                        }
                                        HistoryCommand reply = new HistoryCommand(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 16: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof AckRequestPacket) {
                                            clearPending();
                                        }
                                        AckReplyPacket reply = new AckReplyPacket(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 17: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof ListUsersRequestPacket) {
                                            clearPending();
                                        }
                                        ListReplyPacket reply = new ListReplyPacket(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 18: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof DeleteUserPacket) {
                                            clearPending();
                                        }
                                        ForwardedAckPacket reply = new ForwardedAckPacket(messageWrapper);
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 19: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof AuthTokenPacket) {
                                            clearPending();
                                        }
                                        DeviceNameReplyPacket reply = new DeviceNameReplyPacket(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 21: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof KeyCommand) {
                                            clearPending();
                                        }
                                        OpenResponse reply = new OpenResponse(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 24: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof SettingsQueryPacket) {
                                            clearPending();
                                        }
                                        FlagReplyPacket reply = new FlagReplyPacket(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 25: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof ReadLogPacket) {
                                            clearPending();
                                        }
                                        ReadReplyPacket reply = new ReadReplyPacket(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 28: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof RebootCommand) {
                                            clearPending();
                                        }
                                        UpdateCommand reply = new UpdateCommand(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    case 30: {
                                        if (this.pendingMessage != null && this.pendingMessage instanceof VersionQueryPacket) {
                                            clearPending();
                                        }
                                        VersionReplyPacket reply = new VersionReplyPacket(messageWrapper.getPacket());
                                        if (this.callback != null) {
                                            this.callback.onResponse(reply);
                                        }
                                        break;
                                    }
                                    default:
                                        notifyError();
                                        break;
                                }
                            }
                            break;
                        }
                        case -14: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof CmdF0F2Message) {
                                clearPending();
                            }
                            CmdF0F2ReplyMessage reply = new CmdF0F2ReplyMessage(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case -13: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof CancelPacket) {
                                clearPending();
                            }
                            CancelReplyPacket reply = new CancelReplyPacket(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        // Subtypes -12, -11 and 16 to 18 can also arrive as generic replies.
                        // Either path clears the same request class and builds the same reply
                        // class.
                        case -12: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof Query433DistanceMessage) {
                                clearPending();
                            }
                            Query433DistanceReplyMessage reply = new Query433DistanceReplyMessage(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case -11: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof CmdF0F5Message) {
                                clearPending();
                            }
                            CmdF0F5ReplyMessage reply = new CmdF0F5ReplyMessage(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 14: {
                            // Either of two request classes counts as the pending request for
                            // subtype 14, and both are answered with the same CmdF00EReplyMessage.
                            if (this.pendingMessage != null && (this.pendingMessage instanceof CmdF00EMessage || this.pendingMessage instanceof CmdF00EAltMessage)) {
                                clearPending();
                            }
                            CmdF00EReplyMessage reply = new CmdF00EReplyMessage(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 15: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof CmdF00FMessage) {
                                clearPending();
                            }
                            CmdF00FReplyMessage reply = new CmdF00FReplyMessage(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 16: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof UpgradeFingerprintMessage) {
                                clearPending();
                            }
                            UpgradeFingerprintReplyMessage reply = new UpgradeFingerprintReplyMessage(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 17: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof UpgradeFingerprintDataMessage) {
                                clearPending();
                            }
                            UpgradeFingerprintDataReplyMessage reply = new UpgradeFingerprintDataReplyMessage(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        case 18: {
                            if (this.pendingMessage != null && this.pendingMessage instanceof FingerprintUpgradeFinishMessage) {
                                clearPending();
                            }
                            FingerprintUpgradeFinishReplyMessage reply = new FingerprintUpgradeFinishReplyMessage(messageWrapper.getPacket());
                            if (this.callback != null) {
                                this.callback.onResponse(reply);
                            }
                            break;
                        }
                        default:
                            notifyError();
                            break;
                    }
                    break;
                default:
                    notifyError();
                    break;
            }
        } else {
            notifyError();
        }
        // Runs after every path, including the error paths, so a frame is handled at most once and
        // the next fragment must open a new frame with a start byte.
        this.receiveBuffer = null;
    }

    /**
     * Errors are reported only if a callback is registered. Otherwise they are dropped. A frame that does not parse,
     * or one of a type not handled here, is reported as code 1, like a reply that fits no request.
     */
    public final void notifyError() {
        BluetoothCallback bluetoothCallback = this.callback;
        if (bluetoothCallback != null) {
            // Code 1 is the only error code this class sends through onError.
            bluetoothCallback.onError(1);
        }
    }

    static void clearPendingCommand(LockBluetoothService s) { s.clearPending(); }

    /**
     * Called when a reply answers the pending request. Resetting sendCount along with
     * pendingMessage makes the send count start from zero for the next request. Neither writeQueue
     * nor receiveBuffer is touched.
     */
    public final void clearPending() {
        this.sendCount = 0;
        this.pendingMessage = null;
    }

    /**
     * Encodes and sends the current pendingMessage again from its first chunk, replacing any
     * chunks still queued. sendCount is not changed by this call.
     */
    static void retransmit(LockBluetoothService s) { s.transmit(); }

    /**
     * Encodes pendingMessage and starts writing it. For three request classes the flags are forced
     * to zero; ParsedFrame builds the frame from the message, protocolVersion and encryptionKey;
     * the bytes are split by packetSize; the first chunk is written; and lastSendTime is stamped.
     * Any exception is printed and swallowed, so a failed encode leaves writeQueue and
     * lastSendTime from the previous send, and no caller is told.
     */
    public final synchronized void transmit() {
        try {
            LogUtil.d("LockBluetoothService", "sendMessage");
            // BindCommand, TimeZonePacket and TimeSyncCommand always go out with flags 0, whatever
            // was set on them, and this holds on every retransmit too. TimeZonePacket and
            // TimeSyncCommand are the requests whose replies can carry a new key.
            if ((this.pendingMessage instanceof BindCommand) || (this.pendingMessage instanceof TimeZonePacket) || (this.pendingMessage instanceof TimeSyncCommand)) {
                this.pendingMessage.setFlags((byte) 0);
            }
            // The key is read at this moment, so a request sent after a successful key reply is
            // encoded with the new key.
            byte[] packet = new ParsedFrame(this.pendingMessage, this.protocolVersion).encode(this.encryptionKey);
            // Example: with packetSize 0, a 45-byte frame becomes chunks of 20, 20 and 5 bytes;
            // with packetSize 16, it becomes 16, 16 and 13.
            if (this.packetSize == 0) {
                this.writeQueue = splitPackets(packet);
            } else {
                this.writeQueue = splitPacketsBySize(packet, this.packetSize);
            }
            // Only the first chunk is written here. The rest stay in writeQueue for later
            // writeNextChunk calls, one chunk per call.
            writeNextChunk();
            // writeData returns as soon as the chunk is handed to the executor, so this stamp
            // marks the start of sending, not its completion.
            this.lastSendTime = Calendar.getInstance().getTimeInMillis();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    static void writeNextChunk(LockBluetoothService s) { s.writeNextChunk(); }

    /**
     * Removes the head chunk and writes it. It does nothing when there is no queue, the queue is
     * empty, or notifyCharacteristic is null. Because disconnect and startConnect clear
     * notifyCharacteristic, queued chunks are left unsent after either one.
     */
    public final void writeNextChunk() {
        if (this.writeQueue != null && !this.writeQueue.isEmpty() && this.notifyCharacteristic != null) {
            byte[] dataChunk = this.writeQueue.poll();
            writeData(dataChunk);
        }
    }

    static void callOnLockDiscovered(LockBluetoothService s) { s.onLockDiscovered(); }

    /**
     * Reports scanResult to the callback, resets retryCount to zero, and connects straight away on
     * the same thread. The callback therefore runs before connectGatt is called.
     */
    public final void onLockDiscovered() {
        LogUtil.d("LockBluetoothService", "onDiscoveryLock ... ");
        if (this.callback != null) {
            this.callback.onLockFound(this.scanResult);
        }
        this.retryCount = 0;
        LogUtil.i("LockBluetoothService", "start connect ++++++========");
        connect();
    }

    static void callConnect(LockBluetoothService s) { s.connect(); }

    /**
     * Opens a direct GATT connection (autoConnect false) routed to gattCallback, overwriting any
     * earlier gatt reference. It sets connectState to 1 and schedules connectTimeoutTask 10 000 ms
     * later. connectGatt returns at once, and the outcome arrives later through gattCallback.
     */
    public final void connect() {
        this.gatt = this.device.connectGatt(this.context, false, this.gattCallback);
        this.connectState = 1;
        this.handler.postDelayed(this.connectTimeoutTask, 10 * 1000);
    }

    static void refreshGattCache(LockBluetoothService s) { s.refreshGattCache(); }

    /**
     * Calls BluetoothGatt's refresh method, which is not part of the public SDK, through
     * reflection. Any failure, including the method not being found, is caught and printed and
     * leaves success false. The result is only logged and never returned.
     */
    public final void refreshGattCache() {
        boolean success = false;
        try {
            BluetoothGatt localBluetoothGatt = this.gatt;
            if (localBluetoothGatt != null) {
                Method refreshMethod = BluetoothGatt.class.getMethod("refresh");
                if (refreshMethod != null) {
                    refreshMethod.setAccessible(true);
                    success = (Boolean) refreshMethod.invoke(localBluetoothGatt);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d("LockBluetoothService", "refreshBluetoothCache:" + success);
    }

    /**
     * Ends the session: it disconnects GATT, refreshes its cache, drops both characteristics,
     * cancels the scan timeout, stops any scan and resets the session fields. On API levels below
     * 21 it returns at once and changes nothing. The gatt reference itself stays set.
     */
    public void disconnect() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Log.e("LockBluetoothService", "disconnect...");
        BluetoothGatt gatt = this.gatt;
        if (gatt != null) {
            gatt.disconnect();
            refreshGattCache();
            LogUtil.d("LockBluetoothService", "bluetoothGatt.disconnect() disconnect...");
            this.writeCharacteristic = null;
            this.notifyCharacteristic = null;
        }
        this.handler.removeCallbacks(this.scanTimeoutTask);
        BluetoothAdapter bluetoothAdapter = this.adapter;
        // getBluetoothLeScanner returns null while Bluetooth is off, so stopLeScan is skipped in
        // that state.
        if (bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeScanner() != null) {
            bluetoothAdapter.stopLeScan(this.scanCallback);
        }
        this.disconnectRequested = true;
        this.connecting = false;
        this.discovered = false;
        this.lockName = "";
        this.scanning = false;
        this.scanMode = 0;
        this.connectState = 0;
        // SequenceCounter is reset along with the other per-session fields, so a later session
        // does not carry its state over.
        SequenceCounter.reset();
    }

    // Splits the message into chunks of at most 20 bytes
    public final Queue<byte[]> splitPackets(byte[] message) {
        // Each pass copies the unsent remainder, then takes at most 20 bytes of it. Example: 45
        // bytes give chunks starting at 0, 20 and 40 with lengths 20, 20 and 5. A null message
        // yields an empty queue. An empty array yields one zero-length chunk, because the loop
        // body runs once before index 0 is compared with length 0.
        Queue<byte[]> writeQueue = new LinkedList<>();
        if (message != null) {
            int index = 0;
            while (true) {
                byte[] chunk = new byte[message.length - index];
                System.arraycopy(message, index, chunk, 0, message.length - index);
                byte[] chunkSlice = chunk.length <= 20 ? new byte[chunk.length] : new byte[20];
                if (chunk.length <= 20) {
                    System.arraycopy(chunk, 0, chunkSlice, 0, chunk.length);
                    index += chunk.length;
                } else {
                    System.arraycopy(message, index, chunkSlice, 0, 20);
                    index += 20;
                }
                writeQueue.offer(chunkSlice);
                if (index >= message.length) {
                    break;
                }
            }
        }
        return writeQueue;
    }

    /**
     * Replaces the key used for later parsing and encoding. It also sets packetSize to 0, so
     * writes go back to 20-byte chunks until packetSize is set again.
     */
    public void setEncryptionKey(byte[] key) {
        this.encryptionKey = key;
        this.packetSize = 0;
    }

    static void receiveData(LockBluetoothService s, byte[] data) { s.onReceiveData(data); }

    /**
     * Gathers notification fragments into one frame. A fragment opens a frame only when none is in
     * progress and its first byte is -4 or -3; the total length is then read at offset 2. Later
     * fragments are appended while receiveBuffer is non-null. A fragment that arrives with no
     * frame in progress and another first byte is dropped. Example: expectedLength 30, then
     * fragments of 20 and 10 bytes; the second makes 30 bytes, and if its last byte is -2,
     * handleResponse runs.
     */
    public final void onReceiveData(byte[] data) {
        Log.d("LockBluetoothService", "onReceiveData -> " + ByteUtils.toHex(data));
        // data must hold at least one byte. A -4 or -3 byte arriving while a frame is in progress
        // is appended, not treated as the start of a new frame.
        if (this.receiveBuffer == null && (data[0] == -4 || data[0] == -3)) {
            this.receiveBuffer = data;
            this.expectedLength = ByteUtils.readLength(data, 2);
            // A frame that fits in one fragment is handled at once; otherwise the buffer waits for
            // more fragments.
            if (isPacketComplete()) {
                handleResponse();
                return;
            }
            return;
        }
        byte[] buffer = this.receiveBuffer;
        if (buffer != null) {
            // A new array of the combined length is built for each fragment, with the earlier
            // bytes first.
            byte[] newBuffer = new byte[buffer.length + data.length];
            System.arraycopy(this.receiveBuffer, 0, newBuffer, 0, buffer.length);
            System.arraycopy(data, 0, newBuffer, this.receiveBuffer.length, data.length);
            this.receiveBuffer = newBuffer;
            if (isPacketComplete()) {
                handleResponse();
            }
        }
    }

    public void setCallback(BluetoothCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts a fresh scan. Any current GATT link is disconnected and its cache refreshed, both
     * characteristics are dropped, scanning starts through scanCallback with a service UUID
     * filter, and scanTimeoutTask is posted for 60 seconds. It returns at once below API 21.
     */
    public void startConnect() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        LogUtil.d("LockBluetoothService", "startConnect start connect...");
        BluetoothGatt gatt = this.gatt;
        if (gatt != null) {
            gatt.disconnect();
            refreshGattCache();
            LogUtil.d("LockBluetoothService", "startConnect bluetoothGatt.disconnect()");
            this.writeCharacteristic = null;
            this.notifyCharacteristic = null;
        }
        // Only devices advertising this service UUID are reported to scanCallback.
        UUID[] uuids = {UUID.fromString("000001fa-0000-1000-8000-00805f9b34fb")};
        this.scanMode = 1;
        this.connecting = false;
        this.discovered = false;
        this.autoConnect = false;
        this.adapter.startLeScan(uuids, this.scanCallback);
        // disconnect is the only method in this class that removes this timeout.
        this.handler.postDelayed(this.scanTimeoutTask, 60000);
    }

    /**
     * Hands one chunk to the shared TaskExecutor and returns without waiting, so the write itself
     * happens in WriteDataTask on another thread.
     */
    public void writeData(byte[] data) {
        TaskExecutor.getInstance().execute(new WriteDataTask(this, data));
    }

    /**
     * Starts a new request. It drops any partly received frame so stale bytes cannot join the
     * reply, replaces pendingMessage, zeroes sendCount and transmits. Without an adapter or gatt
     * it only logs, and the callback hears nothing. A request still pending is overwritten, so a
     * later reply to it clears nothing, although most branches still deliver that reply.
     */
    public void sendCommand(Packet packet) {
        if (this.adapter != null && this.gatt != null) {
            this.receiveBuffer = null;
            this.pendingMessage = packet;
            this.sendCount = 0;
            transmit();
            return;
        }
        Log.e("LockBluetoothService", "BluetoothAdapter not initialized");
    }

    /**
     * Uses the same algorithm as splitPackets with a size chosen by the caller; transmit calls it
     * only when packetSize is non-zero. The size must be positive for index to advance. Example:
     * 10 bytes with size 4 give chunks of 4, 4 and 2.
     */
    public final Queue<byte[]> splitPacketsBySize(byte[] message, int chunkSize) {
        Queue<byte[]> writeQueue = new LinkedList<>();
        if (message != null) {
            int index = 0;
            while (true) {
                byte[] chunk = new byte[message.length - index];
                System.arraycopy(message, index, chunk, 0, message.length - index);
                byte[] chunkSlice = chunk.length <= chunkSize ? new byte[chunk.length] : new byte[chunkSize];
                if (chunk.length <= chunkSize) {
                    System.arraycopy(chunk, 0, chunkSlice, 0, chunk.length);
                    index += chunk.length;
                } else {
                    System.arraycopy(message, index, chunkSlice, 0, chunkSize);
                    index += chunkSize;
                }
                writeQueue.offer(chunkSlice);
                if (index >= message.length) {
                    break;
                }
            }
        }
        return writeQueue;
    }

    /**
     * Looks up the adapter through BluetoothManager, starts with the default key and protocol
     * version "2.0", and builds the Handler, task and listener objects once, each bound to this
     * instance. Handler() binds to the calling thread's Looper, so the object must be constructed
     * on a thread that has one, such as the main thread.
     */
    public LockBluetoothService(Context context) {
        this.context = context;
        Object systemService = context.getSystemService(Context.BLUETOOTH_SERVICE);
        // BluetoothManager.getAdapter returns null on hardware without Bluetooth. adapter then
        // stays null, and sendCommand only logs.
        this.adapter = ((BluetoothManager) systemService).getAdapter();
        this.encryptionKey = ServiceConfig.DEFAULT_KEY;
        this.handler = new Handler();
        this.scanResults = new ArrayList<>();
        this.protocolVersion = "2.0";
        this.discoverTask = new DiscoverTask(this);
        this.scanTimeoutTask = new ScanTimeoutTask(this);
        this.connectTimeoutTask = new ConnectTimeoutTask(this);
        this.scanCallback = new LeScanListener(this);
        this.gattCallback = new GattListener(this);
    }
}
