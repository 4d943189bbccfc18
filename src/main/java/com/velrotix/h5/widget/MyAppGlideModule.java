/*
 * An empty AppGlideModule subclass that adds no components or options to Glide.
 */
package com.velrotix.h5.widget;

import com.bumptech.glide.module.AppGlideModule;

public final class MyAppGlideModule extends AppGlideModule {

}
