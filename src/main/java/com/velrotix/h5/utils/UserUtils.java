package com.velrotix.h5.utils;

/**
 * Small checks on user input.
 */
public class UserUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }
}
