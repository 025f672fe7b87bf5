// Stand-in for the Xiaomi miio local API's reply callback: the device's JSON answer.
package com.xiaomi.miio;

public interface MiioLocalRpcResponse {
    void onResponse(String json);
}
