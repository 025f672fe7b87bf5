// Stand-in for the DCloud mini-program SDK (a host program, not served). It keeps each installed mini-program as a
// folder <files>/unimp/<appid>/www: a .wgt is a zip that releaseWgtToRunPathFromePath unpacks there, and its
// manifest.json gives the name, "version" {name, code} and "launch_path" (the first page). openUniMP shows the program
// in UniMPActivity, with the splash view of the given class while it loads; the program's side (its events to the
// app, what the app sends it, closing) is RunningUniMP, played by the start script or a test.
package io.dcloud.feature.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;
import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.sdk.Interface.IUniMPOnCloseCallBack;

public class DCUniMPSDK {
    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();
    Context context;
    RunningUniMP running;
    IOnUniMPEventCallBack eventCallBack;
    IUniMPOnCloseCallBack closeCallBack;

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, DCSDKInitConfig config, IDCUniMPPreInitCallback callback) {
        this.context = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> callback.onInitFinished(true));
    }

    public boolean isInitialize() {
        return context != null;
    }

    public String getAppBasePath(Context context) {
        return new File(context.getFilesDir(), "unimp").getPath() + "/";
    }

    File runPath(String appid) {
        return new File(getAppBasePath(context), appid + "/www");
    }

    public boolean isExistsApp(String appid) {
        return context != null && appid != null && new File(runPath(appid), "manifest.json").isFile();
    }

    JSONObject manifest(String appid) throws Exception {
        byte[] text = Files.readAllBytes(new File(runPath(appid), "manifest.json").toPath());
        return new JSONObject(new String(text, StandardCharsets.UTF_8));
    }

    public JSONObject getAppVersionInfo(String appid) {
        try {
            return manifest(appid).getJSONObject("version");
        } catch (Exception e) {
            return null;
        }
    }

    /** Unpacks the .wgt (a zip) into the program's run path: status 1, or -1 with the reason. */
    public void releaseWgtToRunPathFromePath(String appid, String wgtPath, ICallBack callBack) {
        if (context == null) {
            callBack.onCallBack(-1, "SDK not initialized");
            return;
        }
        File dir = runPath(appid);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(wgtPath))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            callBack.onCallBack(-1, e.toString());
            return;
        }
        if (isExistsApp(appid)) {
            callBack.onCallBack(1, null);
        } else {
            callBack.onCallBack(-1, wgtPath + " holds no manifest.json");
        }
    }

    public IUniMP openUniMP(Context context, String appid, Class<? extends IDCUniMPAppSplashView> splash,
                            String redirectPath, JSONObject args) throws Exception {
        if (this.context == null) {
            throw new Exception("SDK not initialized");
        }
        if (!isExistsApp(appid)) {
            throw new Exception(appid + " is not installed");
        }
        JSONObject manifest = manifest(appid);
        running = new RunningUniMP(this, appid, manifest.optString("name"),
                redirectPath != null ? redirectPath : manifest.optString("launch_path"));
        Intent intent = new Intent(context, UniMPActivity.class);
        intent.putExtra("splash", splash == null ? null : splash.getName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return running;
    }

    public void setOnUniMPEventCallBack(IOnUniMPEventCallBack callBack) {
        eventCallBack = callBack;
    }

    public void setUniMPOnCloseCallBack(IUniMPOnCloseCallBack callBack) {
        closeCallBack = callBack;
    }

    /** The program that openUniMP opened last (the mini-program side's handle), or null. */
    public RunningUniMP running() {
        return running;
    }
}
