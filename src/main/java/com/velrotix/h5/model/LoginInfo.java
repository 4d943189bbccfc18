/*
 * Reply whose DataBean gathers uid, name, token with expire_time, counters, many int flags, seller
 * and buy lists, and a nested ServeBean.
 */
package com.velrotix.h5.model;

import java.util.List;

public class LoginInfo {
    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean{
        public String uid;
        public String name;
        public String token;
        public String avatar;
        public String mobile;
        /**
         * A long rather than an int, so values above 2147483647 fit.
         */
        public long expire_time;

        public int fans_num;
        public int is_real;
        public String real_msg;

        public int days;
        public int caller_num;
        public int pub_num;

        public int score;
        public int is_mobile;
        public int is_auto;
        public String mobile1;

        public String note_real;
        /**
         * Lists of boxed Integer; elements can be null and need unboxing for int use.
         */
        public List<Integer> seller;
         public List<Integer> buy;

        public int is_card;

        public ServeBean serve;
        public int  is_demand;
        public int  is_shop;
        public int  is_work;
        public String  ticket;
         public int is_vip;
         public static class ServeBean{
            public String  name;
            public String  mobile;
            public int    is_set;
            public int    state;
        }
    }
}
