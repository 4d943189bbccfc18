package com.velrotix.h5.utils;

/**
 * Shared constants.
 */
public class ConstUtils {

    /** Units for the time differences of DateUtils2. */
    public enum TimeUnit {
        MSEC, SEC, MIN, HOUR, DAY
    }
}
