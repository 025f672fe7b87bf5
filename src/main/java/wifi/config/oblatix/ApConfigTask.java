/*
 * Holds everything one AP configuration needs: the network SSID and password, the device serial,
 * the verification code, the secure flag and the result callback. run starts the SDK configuration
 * with a hotspot name and password derived from the serial and verification code, and attaches an
 * ApConfigCallback so SDK results reach callback.
 */
package wifi.config.oblatix;

import com.videogo.openapi.EZOpenSDK;

import wifi.bind.BindCallback;

public class ApConfigTask implements Runnable {
    /**
     * The network credentials the device should join; these are the first two SDK arguments.
     */
    public final String ssid;
    public final String password;
    public final String deviceSerial;
    public final String verifyCode;
    public final boolean isSecure;
    /**
     * Receives onError messages, or onSuccess with a null result, from ApConfigCallback.
     */
    public final BindCallback callback;
    public final ApConfigStarter starter;

    public ApConfigTask(ApConfigStarter starter, String ssid, String password, String deviceSerial,
                        String verifyCode, boolean isSecure, BindCallback callback) {
        this.starter = starter;
        this.ssid = ssid;
        this.password = password;
        this.deviceSerial = deviceSerial;
        this.verifyCode = verifyCode;
        this.isSecure = isSecure;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The hotspot name and password are derived by prefixing; serial "ABC" and code "XYZ" give
        // "OBLATIX_ABC" and "OBLATIX_XYZ".
        EZOpenSDK.getInstance().startAPConfigWifiWithSsid(ssid, password, deviceSerial, verifyCode,
                "OBLATIX_" + deviceSerial,
                "OBLATIX_" + verifyCode,
                isSecure, new ApConfigCallback(this)
        );
    }
}
