/*
 * Holds a list of collected items with an int total. Each ListBean nests an InfoBean, a TypeBean
 * and a UserBean and adds an int collect_total. All fields are public and mutable, and no method
 * ties them together.
 */
package com.velrotix.h5.model;

import java.util.List;

public class MyCollectInfo {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public int total;
        public List<ListBean> list;

        public static class ListBean {

            public InfoBean info;
            public TypeBean type;
            public UserBean user;
            public int collect_total;

            public static class InfoBean {

                public String id;
                public String thumb;
                public String intro;
                public String pubdate;
                public int types;
                public int state;
            }

            /**
             * Pairs two type ids with their titles. The ids are Strings here, while InfoBean.types
             * is an int.
             */
            public static class TypeBean {

                public String typeid;
                public String typeid2;
                public String typeid_title;
                public String typeid2_title;
            }

            public static class UserBean {

                public String avatar;
                public String id;
                public String name;
            }
        }
    }
}
