/*
 * Holds a list of NewFriendBean entries with an int total. Each entry has the same id, portrait,
 * names, state and pubdate fields as UserModel, but no isCheck flag.
 */
package com.velrotix.h5.model;

import java.util.List;

public class NewFriendInfo {

    public int code;
    public NewFriend data;
    public String msg;

    public static class NewFriend {

        public int total;
        public List<NewFriendBean> list;

        public static class NewFriendBean {

            public String id;
            public String portrait;
            public String my_name;
            public String name;
            public int state;
            public String pubdate;
        }
    }
}
