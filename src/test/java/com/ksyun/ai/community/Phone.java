package com.ksyun.ai.community;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

/** What the phone holds besides the app, for the start script (run) and the tests. */
public final class Phone {
    private Phone() {
    }

    /** Installs another app's package. */
    public static void installPackage(String packageName) {
        // Only the package name is set, so only the fact of being installed can be checked.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
