/*
 * Reply whose NewFriend payload holds a total and a list of UserModel entries.
 */
package com.velrotix.h5.model;

import java.util.List;

public class FriendSearchInfo {
    public int code;
    public String msg;
    public NewFriend data;

    public static class NewFriend {
        public int total;
        public List<UserModel> list;

        /**
         * Declared inside NewFriend, but the list field holds UserModel, not this type.
         */
        public static class NewFriendBean {
            public String id;
            public String pubdate;
            public String name;
            public String my_name;
            public String portrait;
            public int state;
        }
    }

}
