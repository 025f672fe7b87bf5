package uni.bridge;

import android.app.Activity;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.component.WXComponent;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.RunningUniMP;

/** The mini-program side, for the start script (run) and the tests: its package, its events, what it got. */
public final class MiniProgram {
    /**
     * Static and overwritten by every component() call, so only the last page is reachable.
     */
    public static WXSDKInstance page;
    public static WXComponent component;

    private MiniProgram() {
    }

    /** Writes a .wgt package (a zip with the manifest.json the SDK reads) to file. */
    public static void wgt(String file, String appId, String name, String version) throws Exception {
        JSONObject manifest = new JSONObject().put("id", appId).put("name", name).put("launch_path", "pages/index/index")
                .put("version", new JSONObject().put("name", version).put("code", version.replace(".", "")));
        new File(file).getAbsoluteFile().getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(manifest.toString().getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("pages/index/index.html"));
            zip.write("<p>index</p>".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The phone's animations off (the developer setting): the splash's endless loading indicator would otherwise run
     * the app's clock through the program's load at once.
     */
    public static void animationsOff() {
        android.animation.ValueAnimator.setDurationScale(0f);
    }

    /** The user allows the permission in the system's dialog, which answers the screen that asked. */
    public static void allow(String permission) {
        // Granted before the answer is dispatched, so a permission check in the result handler
        // already sees it.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(permission);
        answer(permission, android.content.pm.PackageManager.PERMISSION_GRANTED);
    }

    /** The user denies the permission in the system's dialog. */
    public static void deny(String permission) {
        answer(permission, android.content.pm.PackageManager.PERMISSION_DENIED);
    }

    /** The dialog's answer goes to the screen that asked, as the system hands it over. */
    private static void answer(String permission, int result) {
        // The screen that asked may be paused or stopped behind the dialog, not only resumed.
        for (Stage stage : new Stage[]{Stage.RESUMED, Stage.PAUSED, Stage.STOPPED}) {
            for (Activity screen : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                ShadowActivity.PermissionsRequest asked = org.robolectric.Shadows.shadowOf(screen).getLastRequestedPermission();
                if (asked != null && java.util.Arrays.asList(asked.requestedPermissions).contains(permission)) {
                    // These extras are what the Activity reads to build the permission result.
                    android.content.Intent data = new android.content.Intent()
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
                    // Called by reflection because dispatchRequestPermissionsResult is not public
                    // API.
                    org.robolectric.util.ReflectionHelpers.callInstanceMethod(screen, "dispatchRequestPermissionsResult",
                            ClassParameter.from(int.class, asked.requestCode), ClassParameter.from(android.content.Intent.class, data));
                }
            }
        }
    }

    private static RunningUniMP program() {
        return DCUniMPSDK.getInstance().running();
    }

    /** The mini program sends an event (data as JSON text) to the app; returns what the app has answered so far. */
    public static List<Object> event(String event, String data) {
        program().fireEvent(event, JSON.parse(data));
        return answers();
    }

    /** What the app answered to the mini program's events, oldest first. */
    public static List<Object> answers() {
        // A copy, so later answers don't change a list the caller already holds.
        return new ArrayList<>(program().answers);
    }

    /** A page of the program shows the Weex component registered as type (the last page made is the one used). */
    public static void component(String type) throws Exception {
        page = new WXSDKInstance(program().screen());
        component = page.createComponent(type, program().screen().findViewById(android.R.id.content));
    }

    /**
     * The page's script calls the component's callOblatixPlayerNative; returns the callback's answers, as they come,
     * once the first has come (the component may answer from its work thread, which the start's settling can miss).
     */
    public static List<Object> callNative(String data) throws Exception {
        // Synchronized because the callback may run on the component's own thread.
        List<Object> answers = java.util.Collections.synchronizedList(new ArrayList<>());
        page.callMethod(component, "callOblatixPlayerNative", JSON.parseObject(data), (JSCallback) answers::add);
        // Waits at most 500 x 10 ms = 5 s. An empty list comes back without failing.
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return answers;
    }

    /** The events the component fired on the page, each [type, params]. */
    public static List<Object> events() {
        List<Object> list = new ArrayList<>();
        // Locks the list the component appends to while it is being copied.
        synchronized (page.events) {
            for (Object[] e : page.events) {
                list.add(java.util.Arrays.asList(e[1], e[2]));
            }
        }
        return list;
    }

    /** The events the app sent to the mini program, each [event, data]. */
    public static List<Object> received() {
        List<Object> list = new ArrayList<>();
        synchronized (program().received) {
            for (Object[] e : program().received) {
                list.add(java.util.Arrays.asList(e));
            }
        }
        return list;
    }
}
