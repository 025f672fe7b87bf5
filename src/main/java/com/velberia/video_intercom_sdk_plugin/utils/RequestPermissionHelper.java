/*
 * Requests Android runtime permissions for an AppCompat activity and reports the outcome through a
 * callback. requestPermissions filters out permissions already held and, if none remain, calls
 * onPermissionGranted at once; otherwise it adds a headless fragment that asks for the rest. The
 * fragment issues the system request in onActivityCreated and, when results arrive, removes itself
 * and passes the outcome to the callback through handleResult.
 */
package com.velberia.video_intercom_sdk_plugin.utils;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class RequestPermissionHelper {
    public interface PermissionCallback {
        void onPermissionGranted();

        /**
         * grantResults is null only when no grant results exist; otherwise it holds the
         * per-permission grant results in request order.
         */
        void onPermissionDenied(String message, @Nullable int[] grantResults);
    }

    public void requestPermissions(@NonNull AppCompatActivity activity,
                        @NonNull String[] permissions,
                        @NonNull PermissionCallback callback) {
        List<String> mDeniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                mDeniedPermissions.add(permission);
            }
        }

        // 已经全部授权，不用申请了
        if (mDeniedPermissions.isEmpty()) {
            callback.onPermissionGranted();
            return;
        }

        String[] deniedPermissionList = new String[mDeniedPermissions.size()];
        for (int i = 0; i < deniedPermissionList.length; i++) {
            deniedPermissionList[i] = mDeniedPermissions.get(i);
        }

        // The fragment is added with commit, which runs asynchronously, so the callback fires
        // later and only if the fragment gets its permission result.
        EmptyFragment fragment = new EmptyFragment();
        fragment.setCallback(callback);
        fragment.setPermissions(deniedPermissionList);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permission").commit();
    }

    public static class EmptyFragment extends Fragment {
        public PermissionCallback callback;
        public final int requestCode = 1;
        public String[] permissions;

        public void setPermissions(@NonNull String[] permissions) {
            this.permissions = permissions;
        }


        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Without a permission list there is nothing to request, and the callback is never
            // called.
            if (permissions == null) {
                return;
            }
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode,
                                               @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // The request code is not checked; a null message marks a plain system result, which
            // handleResult turns into a grant or the default denial.
            handleResult(null, grantResults);
        }

        public void setCallback(PermissionCallback callback) {
            this.callback = callback;
        }

        /**
         * Does nothing, and never calls the callback, when the host activity is gone or finishing.
         * A null grantResults goes straight to onPermissionDenied. Otherwise any non-granted entry
         * yields onPermissionDenied with the given or a default message, while all granted yields
         * onPermissionGranted unless an errorMsg was passed. An empty array counts as all granted.
         */
        public final void handleResult(String errorMsg, @Nullable int[] grantResults) {
            FragmentActivity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // The fragment removes itself before reporting, so a finished request leaves no
            // fragment behind.
            activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
            if (callback == null) {
                return;
            }

            if (grantResults == null) {
                callback.onPermissionDenied(errorMsg, grantResults);
                return;
            }

            boolean isOk = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isOk = false;
                    break;
                }
            }
            if (isOk) {
                if (errorMsg == null) {
                    callback.onPermissionGranted();
                } else {
                    callback.onPermissionDenied(errorMsg, grantResults);
                }
            } else {
                if (errorMsg == null) {
                    errorMsg = "获取权限失败，部分功能可能无法使用";
                }
                callback.onPermissionDenied(errorMsg, grantResults);
            }
        }
    }
}
