/*
 * Holds search results. DataBean has an int total, a string list num and a list of ListBean
 * entries. Each entry combines shop fields with an image list, a TypeBean and a UserBean, and
 * unlike ShopInfo it also carries content and pubdate.
 */
package com.velrotix.h5.model;

import java.util.List;

public class SearchListInfo {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public int total;
        public List<String> num;
        public List<ListBean> list;

        public static class ListBean {
            public String id;
            public String uid;
            public String company;
            public String name;
            public int is_vip;
            public int is_real;
            public String near;
            public String types;
            public String products;
            public List<String> img;
            public String content;
            public String logo;
            public String avatar;
            public String address;
            public String pubdate;
            /**
             * is_collect is a String while is_vip and is_real are ints, so each needs its own kind
             * of test.
             */
            public String is_collect;
            public TypeBean type;
            public UserBean user;

            public static class TypeBean {
                public String typeid;
                public String typeid2;
                public String typeid_title;
                public String typeid2_title;
            }

            public static class UserBean {
                public String id;
                public String name;
                public String avatar;
                public String tel;
            }
        }
    }
}
