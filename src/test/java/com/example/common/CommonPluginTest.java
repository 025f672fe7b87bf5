package com.example.common;

import static org.junit.Assert.assertEquals;

import com.ksyun.ai.community.Dart;
import com.ksyun.ai.community.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonPluginTest {

    @Test
    public void weChatIsInstalledOnlyWithItsPackage() {
        Dart dart = Dart.start();
        assertEquals(false, dart.call("common", "isWeChatInstalled", null).value);
        // A package whose name only starts with WeChat's does not count; only the exact name makes
        // the check true.
        Phone.installPackage("com.tencent.mm.other");
        assertEquals(false, dart.call("common", "isWeChatInstalled", null).value);
        Phone.installPackage("com.tencent.mm");
        assertEquals(true, dart.call("common", "isWeChatInstalled", null).value);
    }

    @Test
    public void foregroundStateFollowsTheProcessAndIsSentToDart() {
        Dart dart = Dart.start();
        assertEquals(true, dart.call("common", "isAppInForeground", null).value);
        // Counts of received calls add up from start, so after reopen() there are two
        // applicationDidBecomeActive, not one.
        assertEquals(1, dart.receivedOf("applicationDidBecomeActive").size());

        // home() pauses and stops the top screen and lets a second pass, so the process counts as
        // in the background.
        dart.home();
        assertEquals(false, dart.call("common", "isAppInForeground", null).value);
        assertEquals(1, dart.receivedOf("applicationDidEnterBackground").size());

        dart.reopen();
        assertEquals(true, dart.call("common", "isAppInForeground", null).value);
        assertEquals(2, dart.receivedOf("applicationDidBecomeActive").size());
    }
}
