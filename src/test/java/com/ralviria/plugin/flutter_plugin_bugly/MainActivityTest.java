package com.ralviria.plugin.flutter_plugin_bugly;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test(expected = ArithmeticException.class)
    public void opensAndItsCrashButtonThrows() {
        // setup runs create, start and resume, so the window exists.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.getWindow().getDecorView());
        // The test passes only if this call throws ArithmeticException.
        activity.creatEx(null);
    }
}
