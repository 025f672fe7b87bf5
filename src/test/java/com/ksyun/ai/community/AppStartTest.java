package com.ksyun.ai.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startRegistersThePluginsAndBackPopsTheFlutterRoute() {
        Dart dart = Dart.start();
        assertTrue(dart.call("flutter_plugin_umeng", "getPlatformVersion", null).value.toString().startsWith("Android"));
        // An unknown method on a registered channel answers notImplemented, not an error.
        assertTrue(dart.call("common", "nothingLikeThis", null).notImplemented);

        // Back on the main screen is handed to Flutter, which sends popRoute once on
        // flutter/navigation.
        dart.back();
        assertEquals(1, dart.receivedOf("popRoute").size());
        assertEquals("flutter/navigation", dart.receivedOf("popRoute").get(0).channel);
    }

    @Test
    public void theExampleScriptRuns() throws Exception {
        // The output is thrown away: the test passes when the script runs without throwing. The
        // path is relative to the working directory.
        Start.run(Files.readAllLines(Paths.get("examples/start.txt"), StandardCharsets.UTF_8),
                new PrintStream(new java.io.ByteArrayOutputStream(), true, "UTF-8"));
    }
}
