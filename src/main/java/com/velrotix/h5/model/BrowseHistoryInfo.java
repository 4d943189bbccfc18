/*
 * Holds a browse-history reply: code and msg, then a total and a list of entries, each pairing a
 * user's name and avatar, a type id and the post itself (id, content, pubdate, image strings and
 * integer flags). All fields are public and have no accessors.
 */
package com.velrotix.h5.model;

import java.util.List;

public class BrowseHistoryInfo {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public int total;
        public List<ListBean> list;

        public static class ListBean {
            public UserBean user;
            public TypeBean type;
            public InvitationBean invitation;

            public static class UserBean {
                public String name;
                public String avatar;
            }

            public static class TypeBean {
                public int typeid;
            }

            public static class InvitationBean {
                public String id;
                public String content;
                public String pubdate;
                public int is_vip;
                public int is_real;
                public int types;
                public List<String> img;
            }
        }
    }
}
