package e.n.a.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brabevex.sdk.bean.LockUserRole;
import com.brabevex.sdk.bean.ScanDeviceData;
import com.brabevex.sdk.protocol.command.AddUserCommand;
import com.brabevex.sdk.protocol.command.BindCommand;
import com.brabevex.sdk.protocol.command.CommandResponse;
import com.brabevex.sdk.protocol.command.InitPacket;
import com.brabevex.sdk.protocol.command.LockUserListPacket;
import com.brabevex.sdk.protocol.command.OpenReplyPacket;
import com.brabevex.sdk.protocol.command.Packet;
import com.brabevex.sdk.protocol.command.PairingReplyPacket;
import com.brabevex.sdk.protocol.command.ResultResponse;
import com.brabevex.sdk.protocol.command.RoleReplyPacket;
import com.brabevex.sdk.protocol.command.SetKeyPacket;
import com.brabevex.sdk.protocol.command.SyncPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lock.ble.core.frame.ParsedFrame;
import lock.client.core.config.ServiceConfig;

@RunWith(RobolectricTestRunner.class)
public class LockFrameTest {
    /**
     * The same key encrypts frames on the sending side and decrypts them in the parser; a frame
     * parsed with any other key comes back null.
     */
    private static final byte[] KEY = ServiceConfig.DEFAULT_KEY;

    /**
     * Builds a reply of the given type and subtype whose payload is stored together with its
     * length.
     */
    private static Packet packet(int type, int subType, byte... payload) {
        Packet packet = new Packet();
        packet.setType((byte) type);
        packet.setSubType((byte) subType);
        packet.setPayloadWithLength(payload);
        return packet;
    }

    @Test
    public void framesRoundTripAndWhatIsNotWholeIsRefused() throws Exception {
        // This flag is static, so it stays set for any test that runs after this one in the same
        // run.
        ParsedFrame.encryptionEnabled = true;
        Packet init = new InitPacket();
        init.setFlags((byte) 3);
        byte[] frame = new ParsedFrame(init, "2.0").encode(KEY);
        // A 2.0 frame starts with 0xFD, and the length read at offset 2 counts the whole frame.
        assertEquals((byte) 0xFD, frame[0]);
        assertEquals(frame.length, lock.sdk.core.util.ByteUtils.readLength(frame, 2));
        ParsedFrame parsed = ParsedFrame.parse(frame, KEY);
        // Type 4, subtype 1 identifies an InitPacket, and the flags travel in the header and
        // survive the round trip.
        assertEquals(4, parsed.getPacket().getType());
        assertEquals(1, parsed.getPacket().getSubType());
        assertEquals(3, parsed.getFlags());

        // A frame is refused whole if it was encrypted under a different key, is one byte short,
        // or has an altered last byte.
        assertNull(ParsedFrame.parse(frame, new byte[16]));
        assertNull(ParsedFrame.parse(Arrays.copyOf(frame, frame.length - 1), KEY));
        frame[frame.length - 1] = 0;
        assertNull(ParsedFrame.parse(frame, KEY));

        // before protocol 2.0 the body goes in clear; a payload that does not match its checksum is dropped
        byte[] plain = new ParsedFrame(new SetKeyPacket(KEY), "1.0").encode(null);
        // A 1.0 frame starts with 0xFC and is encoded and parsed without a key.
        assertEquals((byte) 0xFC, plain[0]);
        assertArrayEquals(KEY, ParsedFrame.parse(plain, null).getPacket().getPayload());
        // Byte 14 lies inside the payload. After this change the parse still returns a frame, but
        // its payload is null.
        plain[14] ^= 1;
        assertNull(ParsedFrame.parse(plain, null).getPacket().getPayload());
    }

    @Test
    public void repliesAreReassembledAndDispatchedByTypeAndSubtype() throws Exception {
        ParsedFrame.encryptionEnabled = true;
        LockBluetoothService service = new LockBluetoothService(RuntimeEnvironment.getApplication());
        List<Object> got = new ArrayList<>();
        service.setCallback(new Recorder(got));

        // The pending message is the command awaiting an answer, and a matching reply clears it.
        service.pendingMessage = new BindCommand("account");
        // A status byte of 0 in the 2/7 bind reply means success.
        deliver(service, packet(2, 7, (byte) 0));
        assertEquals(true, ((CommandResponse) got.get(0)).isSuccess());
        assertNull(service.pendingMessage);

        service.pendingMessage = new AddUserCommand(LockUserRole.Manager, "2580");
        // The AddUser reply (4/3) carries the value in the third payload byte.
        deliver(service, packet(4, 3, (byte) 0, (byte) 0, (byte) 7));
        assertEquals(7, ((ResultResponse) got.get(1)).getValue());
        assertNull(service.pendingMessage);

        // a page of the user list: one 22-byte record of a password user; the next page's cursor is the frame's flags
        byte[] page = new byte[23];
        page[2] = 1;
        page[4] = 1;
        // The eight password bytes fill bytes 15 to 22, the end of the page.
        System.arraycopy("13572468".getBytes(), 0, page, 15, 8);
        Packet users = packet(4, 1, page);
        users.setFlags((byte) 5);
        // The 4/1 user-list reply is dispatched by its type and subtype, whatever command is
        // pending.
        service.pendingMessage = new InitPacket();
        deliver(service, users);
        LockUserListPacket list = (LockUserListPacket) got.get(2);
        assertEquals(5, list.getNextFlags());
        assertEquals(1, list.getLockUsers().get(0).getUserId());
        assertEquals("13572468", list.getLockUsers().get(0).temporaryPassword);

        // A type and subtype with no handler reaches onError with code 1.
        deliver(service, packet(9, 9, (byte) 0));
        assertEquals(1, got.get(3));

        // a bind reply from a lock that is locked: its 12-byte name field, zero-padded
        deliver(service, packet(2, 7, Arrays.copyOf(new byte[]{(byte) 0xF1, 'A', '1', 'B', '2'}, 13)));
        assertEquals("A1B2", ((CommandResponse) got.get(4)).getName());

        // header-only replies (no payload, as when the checksum fails) come as failures
        deliver(service, packet(2, 13));
        deliver(service, packet(2, 15));
        deliver(service, packet(2, 17));
        assertEquals(false, ((PairingReplyPacket) got.get(5)).isSuccess());
        assertEquals(false, ((OpenReplyPacket) got.get(6)).success);
        assertEquals(false, ((RoleReplyPacket) got.get(7)).success);
    }

    @Test
    public void aSyncPacketLeftUnansweredIsReportedOnce() throws Exception {
        LockBluetoothService service = new LockBluetoothService(RuntimeEnvironment.getApplication());
        List<Object> got = new ArrayList<>();
        service.setCallback(new Recorder(got));
        // sent and resent ten times without an answer
        service.pendingMessage = new SyncPacket();
        service.sendCount = 10;
        Thread watchdog = new Thread(new DiscoverTask(service));
        watchdog.start();
        // Leaves the task time to run more than once. The single 6 recorded shows the error is not
        // reported again.
        Thread.sleep(2500);
        // Ends the task's loop so that join returns.
        service.disconnectRequested = true;
        watchdog.join();
        assertEquals(Arrays.asList(6), got);
    }

    private static void deliver(LockBluetoothService service, Packet reply) throws Exception {
        // Encodes the reply with the service's own key and splits it the way the link carries it.
        // Each chunk is then fed in turn, so reassembly is exercised.
        for (byte[] chunk : service.splitPackets(new ParsedFrame(reply, "2.0").encode(service.encryptionKey))) {
            service.onReceiveData(chunk);
        }
    }

    /**
     * Keeps responses and error codes in arrival order; the tests index into that order.
     */
    private static final class Recorder implements BluetoothCallback {
        private final List<Object> got;

        Recorder(List<Object> got) {
            this.got = got;
        }

        @Override
        public void onResponse(Packet packet) {
            got.add(packet);
        }

        @Override
        public void onError(int code) {
            got.add(code);
        }

        @Override
        public void onConnectSuccess(String bleName) {
        }

        @Override
        public void onWriteFailed() {
        }

        @Override
        public void onDiscoveryLockFailed() {
        }

        @Override
        public void onLockFound(ScanDeviceData scanDeviceData) {
        }

        @Override
        public void onConnectToLockFailed() {
        }

        @Override
        public void onConnectionLost() {
        }
    }
}
