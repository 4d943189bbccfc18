/*
 * Holds a token string and its expire_time as a long, which is wide enough for 64-bit values.
 */
package com.velrotix.h5.model;

public class TokenInfo {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public String token;
        public long expire_time;
    }
}
