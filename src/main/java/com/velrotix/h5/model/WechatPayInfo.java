/*
 * Holds payment parameters as Strings, timestamp included, plus an id and dates.
 */
package com.velrotix.h5.model;

public class WechatPayInfo {

    public int code;
    public PayData data;
    public String msg;

    public static class PayData {

        public String appid;
        public String noncestr;
        /**
         * package is a Java keyword, so a field cannot take that name.
         */
        public String packageValue;
        public String partnerid;
        public String prepayid;
        public String sign;
        public String timestamp;
        public String id;
        public String dates;
    }
}
