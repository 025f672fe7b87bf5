package calderio.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ksyun.ai.community.Dart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import app.ble.SmartLockManager;
import app.callback.ResultCallback;
import com.brabevex.sdk.bean.LockUser;
import e.n.a.sdk.LockManager;
import lock.device.LockRadio;

@RunWith(RobolectricTestRunner.class)
public class LockBindTest {
    private static final String LOCK = "C4:7F:0E:12:34:56";

    /**
     * Every bind sends the network, account, admin password and server; serverPort goes as a
     * string.
     */
    private static Dart.Reply bind(Dart dart, String lockPwd) {
        return dart.call("flutter_easy_link_plugin", "startBluetoothCaldeRio", Dart.parse("{\"ssId\": \"home\", \"ssIdPwd\": \"pw-1\", "
                + "\"accountId\": \"10086\", \"lockPwd\": \"" + lockPwd + "\", \"serverUrl\": \"iot.example.com\", \"serverPort\": \"8883\"}"));
    }

    private static Object answer(boolean success, String msg) {
        return Dart.parse("{\"isSuccess\": " + success + ", \"msg\": \"" + msg + "\"}");
    }

    @Test
    public void theLockIsBoundAndGivenTheNetworkAndServer() {
        Dart dart = Dart.start();
        LockRadio.inRange(LOCK);
        Dart.Reply reply = bind(dart, "135790");
        // With the lock in range the whole exchange ends within 1500 ms.
        dart.waitFor(1500);
        // The answer is the lock's Bluetooth address, uppercase and without colons.
        assertEquals(answer(true, "C47F0E123456"), reply.value);
        assertEquals("home", LockRadio.lock.ssid);
        assertEquals("pw-1", LockRadio.lock.wifiPassword);
        assertEquals("iot.example.com", LockRadio.lock.server);
        assertEquals(8883, LockRadio.lock.port);
        // The admin password becomes user 1's.
        assertEquals("135790", LockRadio.lock.users.get(1));
        // The owner id begins with the accountId sent.
        assertTrue(LockRadio.lock.owner.startsWith("10086"));
    }

    @Test
    public void aLockBoundToAnotherAccountIsLeftAsItIs() {
        Dart dart = Dart.start();
        LockRadio.inRange(LOCK);
        LockRadio.boundTo("another-account");
        Dart.Reply reply = bind(dart, "135790");
        dart.waitFor(1500);
        // A lock owned elsewhere ends as a failure, and its owner is not changed.
        assertEquals(answer(false, "门锁已被其他用户绑定"), reply.value);
        assertEquals("another-account", LockRadio.lock.owner);
    }

    @Test
    public void anAdminPasswordTheLockFindsTooSimpleIsRefused() {
        Dart dart = Dart.start();
        LockRadio.inRange(LOCK);
        // no user 1 to take the password: the admin is added as a new user
        LockRadio.lock.users.clear();
        Dart.Reply reply = bind(dart, "123456");
        dart.waitFor(1500);
        assertEquals(answer(false, "密码过于简单设置管理员密码失败"), reply.value);
        // A refused admin password leaves no new user behind.
        assertTrue(LockRadio.lock.users.isEmpty());
    }

    @Test
    public void noLockInRangeEndsWithTheScanTimeout() {
        Dart dart = Dart.start();
        Dart.Reply reply = bind(dart, "135790");
        // The scan gives up at 60 s: no answer at 59 s, then a failure with an empty msg one
        // second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        // settle lets the answer reach Dart before it is checked.
        dart.settle();
        assertFalse(reply.done);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dart.settle();
        assertEquals(answer(false, ""), reply.value);
    }

    @Test
    public void aRefusedOrLostLinkEndsTheBind() {
        Dart dart = Dart.start();
        // as in a new process: no connection has succeeded yet
        ((LockManager) SmartLockManager.delegate).bluetoothService.lastAddress = null;
        LockRadio.inRange(LOCK);
        // The lock refuses the connection, so the bind fails with an empty msg within 500 ms.
        LockRadio.refuse();
        Dart.Reply reply = bind(dart, "135790");
        dart.waitFor(500);
        assertEquals(answer(false, ""), reply.value);

        // the lock leaves while it joins the network
        LockRadio.inRange(LOCK);
        reply = bind(dart, "135790");
        dart.waitFor(500);
        // After 500 ms the bind is still running when the lock leaves.
        assertFalse(reply.done);
        LockRadio.outOfRange();
        dart.settle();
        assertEquals(answer(false, ""), reply.value);
    }

    @Test
    public void aPhoneInAZoneWithNoRawOffsetLikeItsOwnStillBinds() {
        TimeZone zone = TimeZone.getDefault();
        // as Newfoundland in summer: no zone has -02:30 as its raw offset
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-02:30"));
        try {
            Dart dart = Dart.start();
            LockRadio.inRange(LOCK);
            Dart.Reply reply = bind(dart, "135790");
            dart.waitFor(1500);
            assertEquals(answer(true, "C47F0E123456"), reply.value);
        } finally {
            // The default zone is put back so later tests run as before.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aBindStartedFromTheSuccessCallbackGoesOn() {
        Dart dart = Dart.start();
        LockRadio.inRange(LOCK);
        List<String> results = new ArrayList<>();
        // connect takes a 32-character key.
        String key = "10086LOCK_KEY_SUFFIX_PLACEHOLDER_0000".substring(0, 32);
        SmartLockManager.getInstance().connect("135790", key, "", "", "home", "pw-1", "iot.example.com", 8883, new ResultCallback() {
            @Override
            public void onStatusChanged(int type, int status) {
            }

            @Override
            public void onAuthResult(String vendorName, String msg) {
                // Any other outcome is recorded, so the final list shows it.
                results.add("bound to another");
            }

            @Override
            public void onMessage(int code, String msg) {
                results.add("error " + code);
            }

            @Override
            public void onUserListLoaded(String vendorName, String macBluetooth, String macWifi, List<LockUser> userList, String pwd,
                                         String key2, String serverURL, String serverPort, String vendorSN) {
                results.add(macBluetooth);
                // Only the first success starts a second bind, so binding does not repeat without
                // end.
                if (results.size() == 1) {
                    // the next lock is bound from inside the first one's success
                    LockRadio.inRange("C4:7F:0E:12:34:57");
                    SmartLockManager.getInstance().connect("135790", key, "", "", "home", "pw-1", "iot.example.com", 8883, this);
                }
            }
        });
        dart.waitFor(3000);
        // Both locks are bound in order, so the connect made from inside the callback was carried
        // out.
        assertEquals(Arrays.asList("C47F0E123456", "C47F0E123457"), results);
    }
}
