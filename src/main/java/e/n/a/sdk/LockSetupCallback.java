/*
 * Drives lock binding as the service's callback, one step per reply. Each outgoing command is
 * stored as the manager's pending command, and onResponse acts only when the reply type matches
 * what that command expects, then sends the next command. The path runs bind, time sync, an
 * optional auth token step and key step, a paged user-list read, then updating user 1 or adding a
 * manager user, and finally finishing the bind or sending network settings. Each failure sets a
 * manager error code and goes through onError; success reports all collected details in one
 * onUserListLoaded call.
 */
package e.n.a.sdk;

import android.text.TextUtils;
import android.util.Log;

import com.brabevex.sdk.bean.LockUser;
import com.brabevex.sdk.bean.LockUserRole;
import com.brabevex.sdk.bean.LockUserType;
import com.brabevex.sdk.bean.ScanDeviceData;
import com.brabevex.sdk.protocol.command.AddUserCommand;
import com.brabevex.sdk.protocol.command.NetworkSettingsCommand;
import com.brabevex.sdk.protocol.command.AuthTokenPacket;
import com.brabevex.sdk.protocol.command.BindCommand;
import com.brabevex.sdk.protocol.command.CommandResponse;
import com.brabevex.sdk.protocol.command.DeviceNameReplyPacket;
import com.brabevex.sdk.protocol.command.ErrorResponse;
import com.brabevex.sdk.protocol.command.FinishBindCommand;
import com.brabevex.sdk.protocol.command.InitPacket;
import com.brabevex.sdk.protocol.command.LockUserListPacket;
import com.brabevex.sdk.protocol.command.Packet;
import com.brabevex.sdk.protocol.command.PairingReplyPacket;
import com.brabevex.sdk.protocol.command.ResultResponse;
import com.brabevex.sdk.protocol.command.SetKeyPacket;
import com.brabevex.sdk.protocol.command.StatusReplyPacket;
import com.brabevex.sdk.protocol.command.StatusResponse;
import com.brabevex.sdk.protocol.command.TimeLimitedKeyPacket;
import com.brabevex.sdk.protocol.command.TimeSyncCommand;
import com.brabevex.sdk.protocol.command.UserInfoResponse;

import e.n.a.ble.BluetoothCallback;
import app.callback.ResultCallback;
import lock.client.core.util.ByteUtils;
import lock.client.core.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class LockSetupCallback implements BluetoothCallback {
    public final LockManager bleManager;
    public final ResultCallback resultCallback;
    public final String deviceId;
    public final String keyHex;
    public final String passwordHex;
    public final String adminPassword;
    public final String ssid;
    public final String server;
    public final String wifiPassword;
    public final int port;
    /**
     * Fed by every user-list page, then changed or extended by the password or add-user step, and
     * reported whole by finishSetup.
     */
    public List<LockUser> users;
    /**
     * Set only in the bind reply's locked branch; while still null, finishSetup reports it as an
     * empty string.
     */
    public String wifiMac;
    /**
     * Holds passwordHex only when the key step succeeded outside pairing; stays null when that
     * step is skipped or the lock is pairing.
     */
    public String bindKey;
    /**
     * Holds keyHex only when the auth token step succeeded outside pairing; otherwise null.
     */
    public String bindKeyUsed;
    /**
     * This field and deviceName come from the time sync reply's name and model, in that order;
     * deviceVersion comes from the device-name reply.
     */
    public String devicePassword;
    public String deviceName;
    public String deviceVersion;
    public String deviceModel;

    public LockSetupCallback(LockManager manager, ResultCallback resultCallback, String deviceId, String keyHex, String passwordHex, String adminPassword, String ssid,
                             String server, String wifiPassword, int port) {
        this.bleManager = manager;
        this.resultCallback = resultCallback;
        this.deviceId = deviceId;
        this.keyHex = keyHex;
        this.passwordHex = passwordHex;
        this.adminPassword = adminPassword;
        this.ssid = ssid;
        this.server = server;
        this.wifiPassword = wifiPassword;
        this.port = port;
        this.users = new ArrayList();
    }

    @Override
    public void onConnectToLockFailed() {
        // Each transport failure has its own error code and goes through onError, so the
        // connection is released before the caller hears of it.
        LockManager.setErrorCode(bleManager, 243);
        onError(LockManager.getErrorCode(bleManager));
    }

    @Override
    public void onWriteFailed() {
        LockManager.setErrorCode(bleManager, 244);
        onError( LockManager.getErrorCode(bleManager));
    }

    @Override
    public void onConnectionLost() {
        LockManager.setErrorCode(bleManager, 245);
        onError( LockManager.getErrorCode(bleManager));
    }

    @Override
    public void onDiscoveryLockFailed() {
        LockManager.setErrorCode(bleManager, 242);
        onError( LockManager.getErrorCode(bleManager));
    }

    /**
     * Both addresses lose their colons and are upper-cased, for example aa:bb:cc:dd:ee:ff becomes
     * AABBCCDDEEFF, and then every collected value goes to the caller in one call; mac must be
     * non-null because replaceAll is called on it directly.
     */
    public void finishSetup(String mac) {
        resultCallback.onStatusChanged(60, 89);
        String macAddr = mac.replaceAll(":", "").toUpperCase();
        // A wifi address that was never received is reported as an empty string rather than null.
        String wifiMacAddr = TextUtils.isEmpty(wifiMac) ? "" : wifiMac.replaceAll(":", "").toUpperCase();
        resultCallback.onUserListLoaded(deviceModel, macAddr, wifiMacAddr, this.users, bindKey, bindKeyUsed, devicePassword, deviceName, deviceVersion);
    }

    @Override
    public void onLockFound(ScanDeviceData data) {
        // The scan data is not used; only a status pair is reported.
        resultCallback.onStatusChanged( 10, 39);
    }

    @Override
    public void onConnectSuccess(String mac) {
        this.resultCallback.onStatusChanged( 39, 39);
        // Stored so that finishSetup and the already-bound branch can report it after release,
        // which does not clear this field.
        LockManager.setMacAddress(bleManager,mac);

        try {
            // The device id passed in at construction goes into the command. The connected
            // address set just above is used only in the results.
            LockManager.setPendingCommand(bleManager, new BindCommand(this.deviceId));
            LockManager.getBluetoothService(bleManager).sendCommand(LockManager.getPendingCommand(bleManager));
        } catch (Exception e) {
            // An exception while building or sending the first command ends the run with code
            // 1005.
            LockManager.setErrorCode(bleManager, 1005);
            onError( LockManager.getErrorCode(bleManager));
            Log.e("Exception", "send data failed of -> " + e.getMessage());
        }
    }

    @Override
    public void onError(int errCode) {
        LogUtil.debug(LockManager.getTag(), "errCode : " + errCode);
        // Release runs first, so the callback is already detached when onMessage fires; the
        // message text is always empty.
        bleManager.release();
        resultCallback.onMessage(errCode, "");
    }

    @Override
    public void onResponse(Packet packet) {
        LogUtil.debug(LockManager.getTag(), "onReceiveData cmd category:" + packet.getType() + "cmd:" + packet.getSubType());
        // With no pending command, every packet is ignored. Otherwise the first branch whose
        // pending-command type and packet type both match handles it, and any other pairing falls
        // to the final branch.
        if (LockManager.getPendingCommand(bleManager) != null) {
            String token;
            if (LockManager.getPendingCommand(bleManager) instanceof BindCommand && packet instanceof CommandResponse) {
                // This status pair is reported as soon as any bind reply arrives, before its
                // outcome is checked.
                resultCallback.onStatusChanged( 40, 49);
                CommandResponse commandResponse = (CommandResponse) packet;
                if (commandResponse.isSuccess()) {
                    // A successful bind moves on to time sync with the same device id.
                    LockManager.setPendingCommand(bleManager, new TimeSyncCommand(deviceId));
                    LockManager.getBluetoothService(bleManager).sendCommand(LockManager.getPendingCommand(bleManager));
                } else if (commandResponse.isLocked()) {
                    // A locked reply still moves on to time sync, but first keeps the reply's name
                    // as the wifi address reported by finishSetup.
                    wifiMac = commandResponse.getName();
                    LogUtil.debug("successWithWifiMac", "bleWifiMac -> " + wifiMac);
                    LockManager.setPendingCommand(bleManager, new TimeSyncCommand(deviceId));
                    LockManager.getBluetoothService(bleManager).sendCommand(LockManager.getPendingCommand(bleManager));
                } else if (commandResponse.isInvalid()) {
                    LockManager.setErrorCode(bleManager, 1117);
                    onError( LockManager.getErrorCode(bleManager));
                } else if (commandResponse.isAlreadyBound()) {
                    LogUtil.error("Exception", "bind failed of -> isBinded");
                    LockManager.setErrorCode(bleManager, 1001);
                    // An already bound lock that returns a token is reported through
                    // onAuthResult instead of onMessage; error code 1001 is set either way.
                    token = commandResponse.getToken();
                    if (TextUtils.isEmpty(token)) {
                        onError(  LockManager.getErrorCode(bleManager));
                    } else {
                        // Non-null here because onConnectSuccess stored it before the bind command
                        // was sent.
                        String mac = LockManager.getMacAddress(bleManager).replaceAll(":", "").toUpperCase();
                        bleManager.release();
                        resultCallback.onAuthResult( token, mac);
                    }
                } else {
                    LogUtil.error("Exception", "bind failed of -> cannot happen");
                    LockManager.setErrorCode(bleManager, 1108);
                    onError( LockManager.getErrorCode(bleManager));
                }
            } else if (LockManager.getPendingCommand(bleManager) instanceof TimeSyncCommand && packet instanceof UserInfoResponse) {
                UserInfoResponse response = (UserInfoResponse) packet;
                if (response.isSuccess()) {
                    devicePassword = response.getName();
                    deviceName = response.getModel();
                    // A keyHex of exactly 16 characters adds the auth token step. Otherwise an
                    // empty passwordHex goes straight to the user-list read, and a non-empty one
                    // goes to the key step; for example, an 8-character keyHex with an empty
                    // passwordHex sends InitPacket next.
                    if (!TextUtils.isEmpty(keyHex) && keyHex.length() == 16) {
                        // The token is sent as the string's character bytes, while passwordHex
                        // below is decoded from hex with hexToBytes.
                        LockManager.setPendingCommand(bleManager, new AuthTokenPacket(keyHex.getBytes()));
                    } else if (TextUtils.isEmpty(passwordHex)) {
                        LockManager.setPendingCommand(bleManager, new InitPacket());
                        // Flags 0 starts the user-list read; later pages send the nextFlags value
                        // the lock returned instead.
                        LockManager.getPendingCommand(bleManager).setFlags((byte) 0);
                    } else {
                        LockManager.setPendingCommand(bleManager, new SetKeyPacket(ByteUtils.hexToBytes(passwordHex)));
                    }
                    LockManager.getBluetoothService(bleManager).sendCommand(LockManager.getPendingCommand(bleManager));
                } else if (response.isError()) {
                    LockManager.setErrorCode(bleManager, 1100);
                    onError(LockManager.getErrorCode(bleManager));
                } else if (response.isPending()) {
                    LockManager.setErrorCode(bleManager, 1114);
                    onError( LockManager.getErrorCode(bleManager));
                } else {
                    LockManager.setErrorCode(bleManager, 1002);
                    onError(LockManager.getErrorCode(bleManager));
                }
            } else if (LockManager.getPendingCommand(bleManager) instanceof AuthTokenPacket && packet instanceof DeviceNameReplyPacket) {
                DeviceNameReplyPacket response = (DeviceNameReplyPacket) packet;
                // A reply in pairing mode is accepted like a success but leaves bindKeyUsed null;
                // only a plain success records keyHex.
                if (response.isSuccess() || response.getInPairing()) {
                    deviceVersion = response.getDeviceName();
                    if (response.getInPairing()) {
                        bindKeyUsed = null;
                    } else {
                        bindKeyUsed = keyHex;
                    }
                    // The same passwordHex test as the time sync branch chooses between the key
                    // step and the user-list read.
                    if (TextUtils.isEmpty(passwordHex)) {
                        LockManager.setPendingCommand(bleManager, new InitPacket());
                        LockManager.getPendingCommand(bleManager).setFlags((byte) 0);
                    } else {
                        LockManager.setPendingCommand(bleManager, new SetKeyPacket(ByteUtils.hexToBytes(passwordHex)));
                    }
                    LockManager.getBluetoothService(bleManager).sendCommand(LockManager.getPendingCommand(bleManager));
                } else {
                    LockManager.setErrorCode(bleManager, 1115);
                    onError( LockManager.getErrorCode(bleManager));
                }
            } else if (LockManager.getPendingCommand(bleManager) instanceof SetKeyPacket && packet instanceof PairingReplyPacket) {
                PairingReplyPacket response = (PairingReplyPacket) packet;
                if (response.isSuccess() || response.getInPairing()) {
                    // As with the auth token reply, pairing mode continues the run but leaves
                    // bindKey null.
                    if (response.getInPairing()) {
                        bindKey = null;
                    } else {
                        bindKey = passwordHex;
                    }
                    // The key step always leads to the user-list read, starting from flags 0.
                    LockManager.setPendingCommand(bleManager, new InitPacket());
                    LockManager.getPendingCommand(bleManager).setFlags((byte) 0);
                    LockManager.getBluetoothService(bleManager).sendCommand(LockManager.getPendingCommand(bleManager));
                } else {
                    LockManager.setErrorCode(bleManager, 1116);
                    onError( LockManager.getErrorCode(bleManager));
                }
            } else if (LockManager.getPendingCommand(bleManager) instanceof InitPacket && packet instanceof LockUserListPacket) {
                LockUserListPacket response = (LockUserListPacket) packet;
                if (response.isSuccess()) {
                    // Pages are appended in the order they arrive, so users holds every page once
                    // a reply's nextFlags is 0.
                    users.addAll(response.getLockUsers());
                    // a non-zero value means more users remain to be fetched
                    if (response.getNextFlags() != 0) {
                        LockManager.setPendingCommand(bleManager, new InitPacket());
                        // The next request carries the flags the lock returned; for example, a
                        // reply with nextFlags 3 leads to an InitPacket with flags 3.
                        LockManager.getPendingCommand(bleManager).setFlags(response.getNextFlags());
                        LockManager.getBluetoothService(bleManager).sendCommand(LockManager.getPendingCommand(bleManager));
                    } else {
                        // Whether user id 1 exists decides the next step: if it does,
                        // adminPassword is sent for user 1 through TimeLimitedKeyPacket, and if
                        // not, a manager user with adminPassword is added.
                        boolean hasUserOne = false;
                        for (LockUser user : users) {
                            if (user.getUserId() == 1) {
                                hasUserOne = true;
                            }
                        }
                        if (hasUserOne) {
                            // Both time arguments are 0 and the last byte is 0xff; adminPassword
                            // must be non-null because its bytes are taken here.
                            LockManager.setPendingCommand(bleManager, new TimeLimitedKeyPacket(1, adminPassword.getBytes(), 0L, 0L, (byte) 0xff));
                        } else {
                            LockManager.setPendingCommand(bleManager, new AddUserCommand(LockUserRole.Manager, adminPassword));
                        }
                        LockManager.getBluetoothService(bleManager).sendCommand(LockManager.getPendingCommand(bleManager));
                    }
                } else {
                    LockManager.setErrorCode(bleManager, 1122);
                    onError( LockManager.getErrorCode(bleManager));
                }
            } else if (LockManager.getPendingCommand(bleManager) instanceof TimeLimitedKeyPacket && packet instanceof StatusReplyPacket) {
                StatusReplyPacket response = (StatusReplyPacket) packet;
                if (response.isSuccess()) {
                    // On success, the local entry for user 1 is relabelled as a password user
                    // named Initial password, matching the entry the add-user branch builds.
                    for (LockUser user : users) {
                        if (user.getUserId() == 1) {
                            user.setUsertype(LockUserType.Passowrd.getValue());
                            user.setUsername("Initial password");
                        }
                    }
                    // The password change is skipped, and binding is finished directly, unless
                    // both ssid and server are non-empty.
                    if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(server)) {
                        LockManager.setPendingCommand(bleManager, new FinishBindCommand());
                        LockManager.getBluetoothService(bleManager).sendCommand(LockManager.getPendingCommand(bleManager));
                    } else {
                        // This status pair is reported before the network settings are sent, and
                        // finishSetup reports the same pair again when the run ends.
                        resultCallback.onStatusChanged( 60, 89);
                        // A server made only of digits and dots goes in the fourth argument and
                        // anything else in the third, with the other argument left empty.
                        if (server.matches("[0-9\\.]+")) {
                            LockManager.setPendingCommand(bleManager, new NetworkSettingsCommand(ssid, wifiPassword, "", server, port));
                        } else {
                            LockManager.setPendingCommand(bleManager, new NetworkSettingsCommand(ssid, wifiPassword, server, "", port));
                        }
                        LockManager.getBluetoothService(bleManager).sendCommand(LockManager.getPendingCommand(bleManager));
                    }
                } else if (response.isStatusFour()) {
                    // Each failed status has its own code, and any unrecognised reply ends with
                    // 1123.
                    LockManager.setErrorCode(bleManager, 4);
                    onError( LockManager.getErrorCode(bleManager));
                } else if (response.isStatusFive()) {
                    LockManager.setErrorCode(bleManager, 1104);
                    onError(LockManager.getErrorCode(bleManager));

                } else if (response.isStatusTen()) {
                    LockManager.setErrorCode(bleManager, 10);
                    onError(LockManager.getErrorCode(bleManager));

                } else if (response.isStatusFourteen()) {
                    LockManager.setErrorCode(bleManager, 14);
                    onError(LockManager.getErrorCode(bleManager));

                } else if (response.isStatusEighteen()) {
                    LockManager.setErrorCode(bleManager, 1102);
                    onError( LockManager.getErrorCode(bleManager));
                } else {
                    LogUtil.debug(LockManager.getTag(), "modifyPasswordResponseMessage fail");
                    LockManager.setErrorCode(bleManager, 1123);
                    onError(LockManager.getErrorCode(bleManager));
                }
            } else if (LockManager.getPendingCommand(bleManager) instanceof AddUserCommand && packet instanceof ResultResponse) {
                ResultResponse response = (ResultResponse) packet;
                if (response.isSuccess()) {
                    // The reply value is taken as the new user's id, and the entry is built here
                    // as a manager password user so that the reported list includes it.
                    LockUser user = new LockUser();
                    user.setUsertype(LockUserType.Passowrd.getValue());
                    user.setUserId(response.getValue());
                    user.setUsername("Initial password");
                    user.setIsmanager(true);
                    users.add(user);
                    // The same ssid and server test as the password branch: when both are
                    // non-empty, network settings are sent; otherwise the bind is finished.
                    if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(server)) {
                        LockManager.setPendingCommand(bleManager, new FinishBindCommand());
                        LockManager.getBluetoothService(bleManager).sendCommand(LockManager.getPendingCommand(bleManager));
                    } else {
                        resultCallback.onStatusChanged( 60, 89);
                        if (server.matches("[0-9\\.]+")) {
                            LockManager.setPendingCommand(bleManager, new NetworkSettingsCommand(ssid, wifiPassword, "", server, port));
                        } else {
                            LockManager.setPendingCommand(bleManager, new NetworkSettingsCommand(ssid, wifiPassword, server, "", port));
                        }
                        LockManager.getBluetoothService(bleManager).sendCommand(LockManager.getPendingCommand(bleManager));
                    }
                } else if (response.isInProgress() || response.isCancelled()) {
                    LogUtil.error("Exception", "send data failed of -> onFinish of Full or AddBefore");
                    // In progress gives code 3 and cancelled gives 4; both log the same message as
                    // the busy case.
                    if (response.isInProgress()) {
                        LockManager.setErrorCode(bleManager, 3);
                    } else {
                        LockManager.setErrorCode(bleManager, 4);
                    }
                    onError( LockManager.getErrorCode(bleManager));
                } else if (response.isBusy()) {
                    LockManager.setErrorCode(bleManager, 1105);
                    onError( LockManager.getErrorCode(bleManager));
                    LogUtil.error("Exception", "send data failed of -> onFinish of Full or AddBefore");
                } else {
                    LockManager.setErrorCode(bleManager, 1124);
                    onError( LockManager.getErrorCode(bleManager));
                }
            } else if (LockManager.getPendingCommand(bleManager) instanceof FinishBindCommand && packet instanceof ErrorResponse) {
                ErrorResponse response = (ErrorResponse) packet;
                if (response.isSuccess()) {
                    // Released before the success callback, as on the other paths, so the caller
                    // can start a new operation from inside it.
                    bleManager.release();
                    finishSetup(LockManager.getMacAddress(bleManager));
                } else if (response.isDenied()) {
                    // A denied finish ends with code 20, and any other failure ends with 1127.
                    LockManager.setErrorCode(bleManager, 20);
                    onError( LockManager.getErrorCode(bleManager));
                } else {
                    LockManager.setErrorCode(bleManager, 1127);
                    onError( LockManager.getErrorCode(bleManager));
                }
            } else if (LockManager.getPendingCommand(bleManager) instanceof NetworkSettingsCommand && packet instanceof StatusResponse) {
                StatusResponse response = (StatusResponse) packet;
                if (response.isSuccess()) {
                    // Network settings success ends the run just as finishing the bind does, so
                    // FinishBindCommand is never sent on this path.
                    bleManager.release();
                    finishSetup(LockManager.getMacAddress(bleManager));
                } else if (response.isRejected()) {
                    LockManager.setErrorCode(bleManager, 1106);
                    onError( LockManager.getErrorCode(bleManager));
                } else {
                    LockManager.setErrorCode(bleManager, 1126);
                    onError( LockManager.getErrorCode(bleManager));
                }
            } else {
                // Code 1 covers any reply that does not fit the pending command, including a late
                // reply that arrives after the step has already moved on.
                LockManager.setErrorCode(bleManager, 1);
                onError( LockManager.getErrorCode(bleManager));
            }
        }
    }
}
