package com.velrotix.h5.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Builds explicit intents, with the extras bundle when there is one.
 */
public class IntentFactory {

    /**
     * An intent for the activity className of the app packageName.
     */
    public static Intent create(String packageName, String className, Bundle extras) {
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    public static Intent create(Context context, Class<? extends Activity> activity, Bundle extras) {
        Intent intent = new Intent(context, activity);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }
}
