/*
 * Holds one user's profile fields. is_black and is_friend are ints rather than booleans, so
 * callers test their numeric values.
 */
package com.velrotix.h5.model;

public class RYUserInfo {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public String portraitUri;
        public String alias;
        public String my_name;
        public String name;
        public int is_black;
        public int is_friend;
        public String id;
    }
}
