/*
 * Reply whose DataBean gives is_collect and total, both as strings.
 */
package com.velrotix.h5.model;

public class IsCollcetInfo {

    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean{
        public String is_collect;
        public String total;
    }
}
