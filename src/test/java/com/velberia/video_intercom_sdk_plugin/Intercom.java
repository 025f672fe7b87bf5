package com.velberia.video_intercom_sdk_plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.velberia.video_intercom_sdk_plugin.ui.ParamsActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The phone around the intercom screens, for the start script (run) and the tests. */
public final class Intercom {
    private Intercom() {
    }

    /** The user allows every permission the app asks for, and the phone has its camera folder. */
    public static void allowAll() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // Grants exactly the permissions the manifest requests, so no check in the app is refused.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // mkdirs returns false when the folder already exists, which is ignored.
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs();
    }

    /** Opens the manual form (nothing in the app opens it). */
    public static void openParams() {
        Application app = RuntimeEnvironment.getApplication();
        // An application context can start an activity only with NEW_TASK.
        app.startActivity(new Intent(app, ParamsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The text of the last toast shown. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The pictures in the camera folder. */
    public static int pictures() {
        String[] names = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).list();
        // list() gives null when the folder is missing, counted as no pictures.
        return names == null ? 0 : names.length;
    }
}
