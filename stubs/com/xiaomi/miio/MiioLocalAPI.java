// Stand-in for the Xiaomi miio local API (not served) and the devices it talks to: blocking calls that answer
// before they return. A simulated device sits at the address a script or test gives it (the gateway of its own
// hotspot), hands out its did and token, and takes miIO.config_router when it is sent with them.
package com.xiaomi.miio;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MiioLocalAPI {
    private static final Map<String, Device> DEVICES = new ConcurrentHashMap<>();

    private static final class Device {
        final long did;
        final String token;
        volatile JSONObject router;

        Device(long did) {
            this.did = did;
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            token = hex.toString();
        }
    }

    /** A device with this did answering at ip. */
    public static void addDevice(String ip, long did) {
        DEVICES.put(ip, new Device(did));
    }

    /** The params of the last miIO.config_router the device at ip took, or null. */
    public static JSONObject routerOf(String ip) {
        Device device = DEVICES.get(ip);
        return device == null ? null : device.router;
    }

    public static void get_token(String ip, MiioLocalRpcResponse response, int retries) {
        Device device = ip == null ? null : DEVICES.get(ip);
        if (device == null) {
            response.onResponse("{\"code\":-2,\"message\":\"timeout\"}");
            return;
        }
        try {
            JSONObject result = new JSONObject().put("did", String.valueOf(device.did)).put("token", device.token);
            response.onResponse(new JSONObject().put("code", 0).put("message", "ok").put("result", result).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void rpc(String ip, String body, long did, String token, MiioLocalRpcResponse response) throws JSONException {
        Device device = ip == null ? null : DEVICES.get(ip);
        if (device == null) {
            response.onResponse("{\"code\":-2,\"message\":\"timeout\"}");
        } else if (device.did != did || !device.token.equals(token)) {
            response.onResponse("{\"code\":-1,\"message\":\"permission denied\"}");
        } else {
            JSONObject request = new JSONObject(body);
            if ("miIO.config_router".equals(request.optString("method"))) {
                device.router = request.getJSONObject("params");
                response.onResponse("{\"code\":0,\"message\":\"ok\",\"id\":" + request.optInt("id") + "}");
            } else {
                response.onResponse("{\"code\":-32601,\"message\":\"Method not found\"}");
            }
        }
    }
}
