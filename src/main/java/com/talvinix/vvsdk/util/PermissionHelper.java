/*
 * Asks for the phone-state and external-storage write permissions and reports through one
 * callback. requestPermissions calls back at once when none is missing, and otherwise requests
 * only the missing ones. The host Activity must then pass its permission result to handleResult,
 * which checks the request code and reports denied if any returned result is not granted.
 */
package com.talvinix.vvsdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求SDK需要的权限; 全部授予回调 onPermissionsGranted(), 否则回调 onPermissionsDenied()
 */
public class PermissionHelper {
    /**
     * handleResult ignores results carrying any other code, so the host Activity's other
     * permission requests pass through without a callback.
     */
    private static final int REQUEST_CODE = 1001;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public interface PermissionCallback {
        void onPermissionsGranted();

        void onPermissionsDenied();
    }

    private PermissionCallback callback;

    public PermissionHelper(PermissionCallback callback) {
        this.callback = callback;
    }

    public void requestPermissions(Activity activity) {
        List<String> missing = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Granted is called synchronously here, before requestPermissions returns.
        if (missing.isEmpty()) {
            callback.onPermissionsGranted();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // A single denial is enough for onPermissionsDenied; granted needs every returned result
        // to be granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.onPermissionsDenied();
                return;
            }
        }
        callback.onPermissionsGranted();
    }
}
