package com.velrotix.h5.common;

import android.app.Application;

/**
 * The application; getInstance gives it to code that has no Context of its own.
 */
public class AppController extends Application {

    private static AppController instance;

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
