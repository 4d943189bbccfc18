/*
 * Holds a message list as public fields. DataBean pairs an int total with the list, and each
 * ListBean carries sender fields plus a nested InfoBean and UserBean. Nothing checks that total
 * matches the list size.
 */
package com.velrotix.h5.model;

import java.util.List;

public class MessageInfo {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public int total;
        public List<ListBean> list;

        public static class ListBean {

            public String avatar;
            public InfoBean info;
            public String pubdate;
            public String uid;
            public String name;
            public UserBean user;

            public static class InfoBean {

                public String tid;
                public String content;
                public String name;
            }

            public static class UserBean {

                public String avatar;
                public String content;
                public String name;
                public String pubdate;
                public String uid;
            }
        }
    }
}
