/*
 * Runs on a worker thread as the resend watchdog of a lock connection, polling about once a second
 * until the service's disconnect flag is set. When a message is pending and its type's wait since
 * the last send has passed, the message is retransmitted and the send count rises; after ten sends
 * the message is either dropped or the link is torn down. With nothing pending and more than 30 s
 * idle, it only logs whether the app is in the foreground. GattListener clears the flag and starts
 * this task after service discovery, and sets the flag on disconnect.
 */
package e.n.a.ble;

import com.brabevex.sdk.protocol.command.NetworkSettingsCommand;
import com.brabevex.sdk.protocol.command.BatteryQueryPacket;
import com.brabevex.sdk.protocol.command.CancelPacket;
import com.brabevex.sdk.protocol.command.CardCommand;
import com.brabevex.sdk.protocol.command.ClockCommand;
import com.brabevex.sdk.protocol.command.ConfigReadCommand;
import com.brabevex.sdk.protocol.command.HistoryQueryPacket;
import com.brabevex.sdk.protocol.command.LockCommand;
import com.brabevex.sdk.protocol.command.NoAckPacket;
import com.brabevex.sdk.protocol.command.PowerCommand;
import com.brabevex.sdk.protocol.command.ReadLogPacket;
import com.brabevex.sdk.protocol.command.RebootCommand;
import com.brabevex.sdk.protocol.command.ResetAckPacket;
import com.brabevex.sdk.protocol.command.ResetPacket;
import com.brabevex.sdk.protocol.command.SettingsQueryPacket;
import com.brabevex.sdk.protocol.command.StatusQueryPacket;
import com.brabevex.sdk.protocol.command.SyncPacket;
import com.brabevex.sdk.protocol.command.TamperCommand;
import com.brabevex.sdk.protocol.command.TimeSyncCommand;
import com.brabevex.sdk.protocol.command.UnlockPacket;
import com.brabevex.sdk.protocol.command.VersionCommand;
import com.brabevex.sdk.protocol.command.VersionQueryPacket;

import java.util.Calendar;

import app.util.AppStateUtils;
import app.util.BleStorage;
import app.util.LogUtil;

public class DiscoverTask implements Runnable {
    public final LockBluetoothService service;

    public DiscoverTask(LockBluetoothService lockBluetoothService) {
        this.service = lockBluetoothService;
    }

    @Override
    public void run() {
        // The disconnect flag is the only exit; GattListener sets it false on connect before
        // submitting this task.
        while (!LockBluetoothService.isDisconnectRequested(this.service)) {
            // One time snapshot per pass; every check in the pass compares against it.
            long now = Calendar.getInstance().getTimeInMillis();
            LogUtil.debug("LockBluetoothService", "now-lastSendMessageTime is " + (now - LockBluetoothService.getLastSendTime(this.service)));
            // This is the base gate. A pending type matched by none of the checks below is resent
            // after just over 1 s.
            if (now - LockBluetoothService.getLastSendTime(this.service) > 1000 && LockBluetoothService.getPendingMessage(this.service) != null) {
                LogUtil.debug("LockBluetoothService", "resend Message check success , sendMessage is " + LockBluetoothService.getPendingMessage(this.service).getClass().getSimpleName());
                // each message type waits for its own timeout before it is resent
                if (LockBluetoothService.getPendingMessage(this.service) instanceof NetworkSettingsCommand) {
                    // NetworkSettingsCommand waits more than 60 s.
                    if (now - LockBluetoothService.getLastSendTime(this.service) <= 60000 || LockBluetoothService.getPendingMessage(this.service) == null) {
                        LogUtil.debug("LockBluetoothService", "resend Message long check fail , sendMessage is " + LockBluetoothService.getPendingMessage(this.service));
                        try {
                            // Each wait sleeps before continue, because continue skips the sleep
                            // at the end of the loop and would otherwise spin.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    LogUtil.debug("LockBluetoothService", "resend Message long check success , sendMessage is " + LockBluetoothService.getPendingMessage(this.service));
                }
                // SyncPacket waits more than 2 s. Example: sent at 0 ms, it passes the base gate
                // at 1001 ms but is not resent before 2001 ms.
                if (LockBluetoothService.getPendingMessage(this.service) instanceof SyncPacket) {
                    // The pending message is read again because it may have been cleared since the
                    // gate; if it is null, the pass just waits.
                    if (now - LockBluetoothService.getLastSendTime(this.service) <= 2000 || LockBluetoothService.getPendingMessage(this.service) == null) {
                        LogUtil.debug("LockBluetoothService", "resend Message long check fail , sendMessage is " + LockBluetoothService.getPendingMessage(this.service));
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    LogUtil.debug("LockBluetoothService", "resend Message long check success , sendMessage is " + LockBluetoothService.getPendingMessage(this.service));
                }
                // Request and command packets wait more than 10 s before each resend.
                if (LockBluetoothService.getPendingMessage(this.service) instanceof UnlockPacket || LockBluetoothService.getPendingMessage(this.service) instanceof StatusQueryPacket || LockBluetoothService.getPendingMessage(this.service) instanceof CardCommand || LockBluetoothService.getPendingMessage(this.service) instanceof HistoryQueryPacket || LockBluetoothService.getPendingMessage(this.service) instanceof ResetPacket || LockBluetoothService.getPendingMessage(this.service) instanceof BatteryQueryPacket || LockBluetoothService.getPendingMessage(this.service) instanceof SettingsQueryPacket || LockBluetoothService.getPendingMessage(this.service) instanceof CancelPacket || LockBluetoothService.getPendingMessage(this.service) instanceof ReadLogPacket || LockBluetoothService.getPendingMessage(this.service) instanceof ResetAckPacket || LockBluetoothService.getPendingMessage(this.service) instanceof LockCommand || LockBluetoothService.getPendingMessage(this.service) instanceof PowerCommand || LockBluetoothService.getPendingMessage(this.service) instanceof VersionCommand || LockBluetoothService.getPendingMessage(this.service) instanceof ConfigReadCommand || LockBluetoothService.getPendingMessage(this.service) instanceof VersionQueryPacket || LockBluetoothService.getPendingMessage(this.service) instanceof RebootCommand || LockBluetoothService.getPendingMessage(this.service) instanceof ClockCommand || LockBluetoothService.getPendingMessage(this.service) instanceof TamperCommand) {
                    if (now - LockBluetoothService.getLastSendTime(this.service) <= 10000) {
                        LogUtil.debug("LockBluetoothService", "resend Message long check fail , sendMessage is " + LockBluetoothService.getPendingMessage(this.service));
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    LogUtil.debug("LockBluetoothService", "resend Message long check success , sendMessage is " + LockBluetoothService.getPendingMessage(this.service));
                }
                // TimeSyncCommand waits more than 8 s.
                if (LockBluetoothService.getPendingMessage(this.service) instanceof TimeSyncCommand) {
                    if (now - LockBluetoothService.getLastSendTime(this.service) <= 8000) {
                        LogUtil.debug("LockBluetoothService", "resend VerifyUserMessage long check fail , sendMessage is " + LockBluetoothService.getPendingMessage(this.service));
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    LogUtil.debug("LockBluetoothService", "resend VerifyUserMessage long check success , sendMessage is " + LockBluetoothService.getPendingMessage(this.service));
                }
                LogUtil.debug("LockBluetoothService", "resend message, sendTimes is " + LockBluetoothService.getSendCount(this.service));
                // A message is resent at most 10 times. After that, if there is no callback or the
                // message is a NoAckPacket, nothing happens and the message stays pending. A
                // SyncPacket reports error 6 once and is dropped, but keeps the link. Any other
                // message blanks the cached version, reports a lost connection and disconnects.
                if (LockBluetoothService.getSendCount(this.service) < 10) {
                    // The count rises before the resend, so the check above stops the resends once
                    // the count reaches 10.
                    LockBluetoothService.incrementSendCount(this.service);
                    LockBluetoothService.retransmit(this.service);
                } else if (LockBluetoothService.getCallback(this.service) != null && !(LockBluetoothService.getPendingMessage(this.service) instanceof NoAckPacket)) {
                    if (LockBluetoothService.getPendingMessage(this.service) instanceof SyncPacket) {
                        LockBluetoothService.getCallback(this.service).onError(6);
                        LockBluetoothService.clearPendingCommand(this.service);
                    } else {
                        LogUtil.debug("LockBluetoothService", "device no response, clear --mmmmmmm");
                        // lastAddress is set by GattListener on STATE_CONNECTED, so the key names
                        // this link's lock. The colons are stripped to match the key form
                        // LeScanListener writes.
                        BleStorage.save("BLE_DEV_LIST_KEY", this.service.lastAddress.replaceAll(":", ""), "", LockBluetoothService.getContext(this.service));
                        LockBluetoothService.getCallback(this.service).onConnectionLost();
                        LockBluetoothService.clearPendingCommand(this.service);
                        this.service.disconnect();
                    }
                }
            } else if (LockBluetoothService.getPendingMessage(this.service) == null && now - LockBluetoothService.getLastSendTime(this.service) > 30000) {
                if (AppStateUtils.isForeground(LockBluetoothService.getContext(this.service))) {
                    LogUtil.debug("LockBluetoothService", "send heart message now...");
                } else {
                    LogUtil.debug("LockBluetoothService", "app is in background...");
                }
            }
            try {
                // An InterruptedException is printed and the loop continues, so interrupting the
                // thread does not end it; only the disconnect flag does.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
