package com.ez.hcnetsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.neutral.netsdk.sim.NetDevice;

import org.junit.Test;

public class EZHCNetSDKTest {

    @Test
    public void loginChecksTheUserAndFillsTheDeviceInformation() {
        // The device answers only at this address and port with these credentials; the 3 and 4
        // come back as the type and channel count.
        NetDevice.install("127.0.0.1", 8000, "admin", "pw-1", 3, 4);
        EZHCNetSDK sdk = EZHCNetSDK.getInstance();

        EZHCNetSDK.DevInfo info = new EZHCNetSDK.DevInfo();
        // A wrong password fails with 50001 and leaves the channel count at 0.
        assertEquals(-1, sdk.lonIn("127.0.0.1", 8000, "admin", "wrong", info));
        assertEquals(50001, info.result);
        assertEquals(0, info.iChanNum);
        // A wrong port fails with a different code, 50007.
        assertEquals(-1, sdk.lonIn("127.0.0.1", 8001, "admin", "pw-1", info));
        assertEquals(50007, info.result);

        int user = sdk.lonIn("127.0.0.1", 8000, "admin", "pw-1", info);
        assertTrue(user >= 0);
        assertEquals(0, info.result);
        assertEquals(4, info.iChanNum);
        assertEquals(1, info.iStartChan);
        assertEquals(3, info.iDVRType);
        assertTrue(sdk.logout(user));
        // Each login can be logged out once; a second logout of the same user fails.
        assertFalse(sdk.logout(user));

        // After release even the right credentials no longer log in.
        sdk.release();
        assertEquals(-1, sdk.lonIn("127.0.0.1", 8000, "admin", "pw-1", info));
    }
}
