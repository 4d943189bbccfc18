package com.velrotix.h5.widget;

import com.bumptech.glide.p.a_2;

/**
 * Declares nothing of its own; all behaviour comes from the superclass.
 */
public final class MyAppGlideModule extends a_2 {

}
