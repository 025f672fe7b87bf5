package lock.device;

import com.brabevex.sdk.protocol.command.Packet;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lock.ble.core.frame.ParsedFrame;
import lock.client.core.config.ServiceConfig;
import lock.sdk.core.util.ByteUtils;

/**
 * Stand-in for a BLE smart lock (a device that can't be had here). It advertises, as manufacturer data 2050, its
 * address, category, bind state and firmware version, and answers the app on characteristic ffe1 of service ffe0:
 * it puts the app's chunks together into frames, reads each with the app's codec (under the factory key until it
 * hands out a session key) and answers the bind's requests from its own state: its users and their passwords, the
 * account it is bound to, the Wi-Fi and server settings it is given. A radio (Robolectric's Bluetooth shadows, in the
 * tests) carries the advertisement and the chunks.
 */
public class SimulatedLock {
    public static final String VERSION = "2.0";
    /** The lock joins the Wi-Fi it is given before it answers. */
    public static final long JOIN_MILLIS = 1000;
    private static final int PAGE = 2;

    public final String address;
    /** The account id the lock is bound to; null while it has none. */
    public String owner;
    /** Waiting to be bound (its set button pressed): it advertises so. */
    public boolean pairing = true;
    /** User id to password; user 1 holds the factory password. */
    public final Map<Integer, String> users = new TreeMap<>();
    public String ssid;
    public String wifiPassword;
    public String server;
    public int port;

    private String binding;
    private byte[] key = ServiceConfig.DEFAULT_KEY;
    private byte[] frame;
    private long delay;

    public SimulatedLock(String address) {
        this.address = address;
        users.put(1, "12345678");
    }

    public synchronized byte[] advertisement() {
        byte[] data = new byte[22];
        data[0] = 21;
        data[1] = (byte) 0xFF;
        data[2] = 0x02;
        data[3] = 0x08;
        System.arraycopy(address.replace(":", "").getBytes(StandardCharsets.US_ASCII), 0, data, 4, 12);
        data[17] = 1;
        data[18] = (byte) (pairing ? 2 : owner != null ? 1 : 0);
        System.arraycopy(VERSION.getBytes(StandardCharsets.US_ASCII), 0, data, 19, 3);
        byte[] services = {2, 0x01, 0x06, 3, 0x03, (byte) 0xFA, 0x01};
        byte[] record = Arrays.copyOf(services, services.length + data.length);
        System.arraycopy(data, 0, record, services.length, data.length);
        return record;
    }

    /**
     * The link went down: a new one starts again under the factory key.
     */
    public synchronized void disconnected() {
        key = ServiceConfig.DEFAULT_KEY;
        frame = null;
        binding = null;
    }

    /**
     * One chunk the app wrote; gives the chunks of the answer (none until a frame is whole, and for what it ignores).
     */
    public synchronized List<byte[]> receive(byte[] chunk) {
        List<byte[]> chunks = new ArrayList<>();
        frame = frame == null ? chunk : concat(frame, chunk);
        if (frame.length < 4 || frame.length < ByteUtils.readLength(frame, 2)) {
            return chunks;
        }
        ParsedFrame request = ParsedFrame.parse(frame, key);
        frame = null;
        delay = 0;
        byte[] keyOfReply = key;
        Packet reply = request == null ? null : answer(request.getPacket(), request.getFlags());
        if (reply != null) {
            try {
                byte[] bytes = new ParsedFrame(reply, VERSION).encode(keyOfReply);
                for (int i = 0; i < bytes.length; i += 20) {
                    chunks.add(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20)));
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return chunks;
    }

    /**
     * How long after the last whole frame its answer comes, on the app's clock.
     */
    public synchronized long answerDelay() {
        return delay;
    }

    private Packet answer(Packet request, byte flags) {
        byte[] in = request.getPayload();
        switch ((request.getType() & 0xFF) << 8 | (request.getSubType() & 0xFF)) {
            case 0x0207: {
                String id = text(in, 0, 32);
                if (owner != null && !owner.equals(id)) {
                    return reply(request, concat(new byte[]{1}, Arrays.copyOf(owner.getBytes(StandardCharsets.US_ASCII), 32)));
                }
                binding = id;
                return reply(request, new byte[]{0});
            }
            case 0x0208: {
                if (binding == null || !binding.equals(text(in, 0, 32))) {
                    return reply(request, new byte[]{5});
                }
                byte[] session = new byte[16];
                new SecureRandom().nextBytes(session);
                byte[] serial = (address.replace(":", "") + "S01").getBytes(StandardCharsets.US_ASCII);
                key = session;
                return reply(request, concat(new byte[]{0}, concat(session, serial)));
            }
            case 0x0401: {
                List<Integer> ids = new ArrayList<>(users.keySet());
                int from = flags & 0xFF;
                int to = Math.min(ids.size(), from + PAGE);
                byte[] page = new byte[1 + 22 * (to - from)];
                for (int i = from; i < to; i++) {
                    int at = 1 + 22 * (i - from);
                    int id = ids.get(i);
                    page[at] = (byte) (id >> 8);
                    page[at + 1] = (byte) id;
                    page[at + 2] = 1;
                    page[at + 3] = 1;
                    page[at + 4] = (byte) (id == 1 ? 1 : 2);
                    Arrays.fill(page, at + 5, at + 14, (byte) 0xFF);
                    byte[] password = Arrays.copyOf(users.get(id).getBytes(StandardCharsets.US_ASCII), 8);
                    System.arraycopy(password, 0, page, at + 14, 8);
                }
                Packet reply = reply(request, page);
                reply.setFlags((byte) (to < ids.size() ? to : 0));
                return reply;
            }
            case 0x040C: {
                int id = (in[0] & 0xFF) << 8 | (in[1] & 0xFF);
                String password = text(in, 2, 8);
                if (!users.containsKey(id) || tooSimple(password)) {
                    return reply(request, new byte[]{(byte) (users.containsKey(id) ? 0x12 : 5)});
                }
                users.put(id, password);
                return reply(request, new byte[]{0});
            }
            case 0x0403: {
                String password = text(in, 2, in[1]);
                if (tooSimple(password)) {
                    return reply(request, new byte[]{0x12});
                }
                int id = users.isEmpty() ? 1 : ((TreeMap<Integer, String>) users).lastKey() + 1;
                users.put(id, password);
                return reply(request, new byte[]{0, (byte) (id >> 8), (byte) id});
            }
            case 0x0209: {
                ssid = text(in, 0, 32);
                wifiPassword = text(in, 32, 24);
                server = in[56] == 1 ? text(in, 57, 32) : (in[91] & 0xFF) + "." + (in[92] & 0xFF) + "." + (in[93] & 0xFF) + "." + (in[94] & 0xFF);
                port = (in[89] & 0xFF) << 8 | (in[90] & 0xFF);
                delay = JOIN_MILLIS;
                return bound(request);
            }
            case 0x020A:
                return bound(request);
            default:
                return null;
        }
    }

    private Packet bound(Packet request) {
        if (binding == null) {
            return reply(request, new byte[]{0x14});
        }
        owner = binding;
        pairing = false;
        return reply(request, new byte[]{0});
    }

    /**
     * Shorter than 6, one digit repeated, or digits counting up or down by one.
     */
    private static boolean tooSimple(String password) {
        boolean same = true;
        boolean up = true;
        boolean down = true;
        for (int i = 1; i < password.length(); i++) {
            int step = password.charAt(i) - password.charAt(i - 1);
            same &= step == 0;
            up &= step == 1;
            down &= step == -1;
        }
        return password.length() < 6 || same || up || down;
    }

    private static Packet reply(Packet request, byte[] payload) {
        Packet reply = new Packet();
        reply.setType(request.getType());
        reply.setSubType(request.getSubType());
        reply.setPayloadWithLength(payload);
        return reply;
    }

    /** Text of a fixed-size field, up to its first 0x00 or 0xFF padding byte. */
    private static String text(byte[] bytes, int offset, int size) {
        int end = offset;
        while (end < offset + size && bytes[end] != 0 && bytes[end] != (byte) 0xFF) {
            end++;
        }
        return new String(bytes, offset, end - offset, StandardCharsets.UTF_8);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
