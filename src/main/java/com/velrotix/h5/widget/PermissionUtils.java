/*
 * Runtime permission helpers in two styles. The Activity-based pair checks a list, collects the
 * permissions not yet granted and asks the system for them, leaving the answer to the Activity's
 * own result callback. The callback-based pair shares a static table keyed by request code.
 * requestPermissions stores the callback before asking. The Activity must then forward its
 * onRequestPermissionsResult here, so the stored callback is taken out and told which permissions
 * were denied and whether any can no longer be asked for.
 */
package com.velrotix.h5.widget;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    private static PermissionUtils instance;

    private final static String cameraPermission = Manifest.permission.CAMERA;
    private final static String writeExternalStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final static String readExternalStoragePermission = Manifest.permission.READ_EXTERNAL_STORAGE;
    private final static String readPhoneStatePermission = Manifest.permission.READ_PHONE_STATE;
    private final static String getAccountsPermission = Manifest.permission.GET_ACCOUNTS;
    private final static String fineLocationPermission = Manifest.permission.ACCESS_FINE_LOCATION;
    private final static String recordAudioPermission = Manifest.permission.RECORD_AUDIO;


    /**
     * True from API 23, where dangerous permissions are granted at run time rather than at
     * install.
     */
    public final static boolean isMarshmallointOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 判断是否有权限
     */
    public final static boolean hasPermission(Activity context, String permission) {
        try {
            // Below API 23 grants happen at install, so the permission is reported as held; a
            // check that throws reports it as missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;

        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    public final static List<String> getDeniedPermissions(Activity context, List<String> permissionList) {
        // Null or empty input gives null rather than an empty list, so callers must check for
        // both.
        if (permissionList == null || permissionList.size() == 0) {
            return null;
        }
        List<String> requestList = new ArrayList<String>();
        String permission;
        int i = 0;
        while (i < permissionList.size()) {
            // A permission whose check throws is logged and left out, so it is neither requested
            // nor reported.
            try {
                permission = permissionList.get(i);
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    requestList.add(permission);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            i++;
        }

        return requestList;
    }

    /**
     * 注意了，应用程序必须继承 Activity， 并且在onRequestPermissionsResult回调方法中处理授权请求结果
     */
    @TargetApi(Build.VERSION_CODES.M)
    public final static void requestPermissions(Activity context, int requestCode,
                                                List<String> requestList) {
        if (requestList == null || requestList.size() == 0) {
            return;
        }

        String[] permissions;// 需要请求的权限列表
        if (!PermissionUtils.isMarshmallointOrLater()) {
            // Android SDK版本小于 6.0不需要申请运行时权限
            return;
        }
        // Only permissions still missing are asked for. If none are missing, no system dialog
        // appears and the Activity gets no result callback.
        List<String> deniedList = getDeniedPermissions(context, requestList);// 需要申请的权限列表
        if (deniedList != null && deniedList.size() > 0) {
        } else {
            return;
        }
        // Copied into an array because Activity.requestPermissions takes a String[].
        permissions = new String[deniedList.size()];
        int i = 0;
        while (i < deniedList.size()) {
            permissions[i] = deniedList.get(i);
            i++;
        }

        context.requestPermissions(permissions, requestCode);
    }

    /**
     * Callbacks waiting for their answer in onRequestPermissionsResult, by request code.
     */
    private static final SparseArray<PermissionCallback> pendingCallbacks = new SparseArray<>();

    /**
     * Asks for those of the permissions not held yet. When all are held the callback hears it at
     * once; otherwise once the screen passes the answer to onRequestPermissionsResult. Only an
     * Activity can ask, so any other context hears the missing ones as denied.
     */
    public static void requestPermissions(Context context, int requestCode, String[] permissions, PermissionCallback callback) {
        // Collects the permissions not granted; an empty permissions array leaves this list empty,
        // which leads straight to onGranted.
        List<String> deniedList = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permission);
            }
        }
        String[] denied = deniedList.toArray(new String[0]);
        if (denied.length == 0) {
            callback.onGranted();
        } else if (!(context instanceof Activity)) {
            callback.onDenied(denied, false);
        } else {
            // Stored before asking. A second request with the same code before the answer arrives
            // replaces the first callback, which then never hears back.
            pendingCallbacks.put(requestCode, callback);
            ActivityCompat.requestPermissions((Activity) context, denied, requestCode);
        }
    }

    /**
     * Hands the system's answer to the callback waiting under requestCode, if any. alwaysDenied is
     * true when the system will not ask again for one of the denied permissions.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pendingCallbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        // Removed before calling back, so a repeated result for the same code is ignored.
        pendingCallbacks.remove(requestCode);
        List<String> deniedList = new ArrayList<String>();
        boolean alwaysDenied = false;
        // A permission with no matching grant entry counts as denied. For example, [CAMERA,
        // RECORD_AUDIO] with results [GRANTED, DENIED] gives denied [RECORD_AUDIO]. If the system
        // will show no rationale for it after this denial, it will not ask again, and alwaysDenied
        // becomes true.
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permissions[i]);
                alwaysDenied |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        // An empty answer means the request was cancelled.
        if (deniedList.isEmpty() && grantResults.length > 0) {
            callback.onGranted();
        } else {
            // On a cancelled request every permission is listed as denied, because the loop found
            // no grant entries.
            callback.onDenied(deniedList.toArray(new String[0]), alwaysDenied);
        }
    }

    /**
     * Each answered request calls exactly one of these two methods.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied(String[] deniedPermissions, boolean alwaysDenied);
    }
}
