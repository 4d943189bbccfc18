/*
 * Drives PermissionUtils against a Robolectric activity with the camera permission and request
 * code 50, recording each callback into events. It checks three things. An asked permission
 * answers only through onRequestPermissionsResult. One result is used up by its callback, so a
 * repeat is ignored. A permission already held calls onGranted at once with no request.
 */
package com.velrotix.h5.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    /**
     * Callback calls as strings, so one assertion compares the whole sequence.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Built per test, as JUnit makes a new instance for each test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private final PermissionUtils.PermissionCallback callback = new PermissionUtils.PermissionCallback() {
        @Override
        public void onGranted() {
            events.add("granted");
        }

        @Override
        public void onDenied(String[] deniedPermissions, boolean alwaysDenied) {
            // Every denial must name exactly the camera permission.
            assertArrayEquals(CAMERA, deniedPermissions);
            events.add("denied " + alwaysDenied);
        }
    };

    @Test
    public void askedPermissionGrantedReachesOnGranted() {
        PermissionUtils.requestPermissions(activity, 50, CAMERA, callback);
        assertArrayEquals(CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Nothing is called until the result is fed back.
        assertEquals(0, events.size());

        PermissionUtils.onRequestPermissionsResult(activity, 50, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[granted]", events.toString());
    }

    @Test
    public void askedPermissionDeniedReachesOnDeniedOnce() {
        PermissionUtils.requestPermissions(activity, 50, CAMERA, callback);
        PermissionUtils.onRequestPermissionsResult(activity, 50, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        // The answer went to its callback; a second result for the code finds none waiting.
        PermissionUtils.onRequestPermissionsResult(activity, 50, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        // Only the first result counts, and its denial reports alwaysDenied as true.
        assertEquals("[denied true]", events.toString());
    }

    @Test
    public void heldPermissionIsGrantedWithoutAsking() {
        // Granting first means requestPermissions calls onGranted by itself, with no result fed
        // back.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionUtils.requestPermissions(activity, 50, CAMERA, callback);
        assertEquals("[granted]", events.toString());
    }
}
