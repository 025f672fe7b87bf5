package umeng.plugin;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.ksyun.ai.community.Dart;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The SDK classes' static fields are read back to see what the plugin set.
 */
@RunWith(RobolectricTestRunner.class)
public class UmengPluginTest {

    @Test
    public void sdkInitAndLogSwitchReachTheSdk() {
        Dart dart = Dart.start();
        assertEquals("Android " + Build.VERSION.RELEASE,
                dart.call("flutter_plugin_umeng", "getPlatformVersion", null).value);

        // sdkInit answers the bare release, without the "Android " prefix.
        assertEquals(Build.VERSION.RELEASE,
                dart.call("flutter_plugin_umeng", "sdkInit", Collections.singletonMap("appKey", "k1")).value);
        assertEquals("k1", UMConfigure.appKey);
        // The channel, device type, page mode and crash switch are fixed by the plugin, not taken
        // from the arguments.
        assertEquals("samplecloud", UMConfigure.channel);
        assertEquals(UMConfigure.DEVICE_TYPE_PHONE, UMConfigure.deviceType);
        assertEquals(MobclickAgent.PageMode.AUTO, MobclickAgent.pageCollectionMode);
        assertEquals(false, MobclickAgent.catchUncaughtExceptions);

        dart.call("flutter_plugin_umeng", "setLogEnabled", Collections.singletonMap("logEnabled", true));
        assertEquals(true, UMConfigure.logEnabled);
    }
}
