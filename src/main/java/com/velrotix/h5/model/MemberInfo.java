/*
 * Holds a member-offer payload as public mutable fields with no logic. The outer class carries an
 * int code, a message string and a DataBean. The DataBean groups a VIP offer, an FZ offer and a
 * list of added offers, and each added offer can carry spec entries. Fields start at Java
 * defaults, so anything never assigned leaves references null and ints 0.
 */
package com.velrotix.h5.model;

import java.util.List;

public class MemberInfo {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public String vip_title;
        public VIPInfo vip;
        public String fz_title;
        public FZInfo fz;
        public List<AddedInfo> added;

        public static class VIPInfo {

            public String info;
            public String price;
            public String days;
            public String aid;
            public String title;
            public String btn;
            public int state;
            public int buy;
        }

        /**
         * Has the same field set as VIPInfo but is a separate type, so values of the two types
         * cannot be passed in place of each other.
         */
        public static class FZInfo {

            public String info;
            public String price;
            public String days;
            public String aid;
            public String title;
            public String btn;
            public int state;
            public int buy;
        }

        public static class AddedInfo {

            public String info;
            public String aid;
            public String days;
            public String title;
            public String btn;
            public String id;
            public String price;
            public int state;
            public int buy;
            public List<Spec> spec;

            public static class Spec {

                public String t;
                public String p;
                public String n;
                /**
                 * Starts false and nothing here sets it, so any selection state comes from
                 * callers.
                 */
                public boolean isCheck;
            }
        }
    }
}
