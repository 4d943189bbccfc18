package com.velrotix.h5.common;

import com.velrotix.h5.api.ApiClient;

import java.lang.reflect.Field;

/**
 * The application under Robolectric (found by its name, "Test" + AppController). Robolectric
 * makes a new application, with new preferences, for every test, while the API client the app
 * keeps for its whole life holds the context of the first screen that asked for it; so each
 * test's application starts with no client, and the first screen of the test makes it.
 */
public class TestAppController extends AppController {

    @Override
    public void onCreate() {
        try {
            Field instance = ApiClient.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
