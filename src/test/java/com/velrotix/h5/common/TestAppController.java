package com.velrotix.h5.common;

import android.support.v4.content.FileProvider;

import com.velrotix.h5.api.ApiClient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import io.rong.imkit.userInfoCache.RongUserInfoManager;

/**
 * The application under Robolectric (found by its name, "Test" + AppController). Robolectric
 * makes a new application, with new preferences and files, for every test, while some objects
 * live as long as the process. Each test's application starts without those of earlier tests:
 * no API client (it holds the context of the first screen that asked for it; the first screen
 * of the test makes it), no EventBus holding earlier tests' screens (they would answer this
 * test's events with their own user), no FileProvider roots in earlier tests' folders, and no
 * IM user and group info cached, or providers set, by earlier tests.
 */
public class TestAppController extends AppController {

    @Override
    public void onCreate() {
        try {
            set(ApiClient.class, "instance", null);
            set(EventBus.class, "defaultInstance", null);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            for (Field field : RongUserInfoManager.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                Object value = field.get(RongUserInfoManager.getInstance());
                if (value instanceof Map) ((Map<?, ?>) value).clear();
                else if (field.getType() != boolean.class) field.set(RongUserInfoManager.getInstance(), null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static void set(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
