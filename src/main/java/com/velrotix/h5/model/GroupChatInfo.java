/*
 * Reply whose DataBean pairs a total and a user list of GruopModel entries with one
 * GroupMemberModel in info that adds a num string.
 */
package com.velrotix.h5.model;

import java.util.List;

public class GroupChatInfo {
    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean{
        public int total;
        public List<GruopModel> user;
        public GroupMemberModel info;
        public static class GruopModel{
            public String id;
            public String avatar;
            public String name;
        }
        public static class GroupMemberModel{
            public String id;
            public String avatar;
            public String name;
            public String num;
        }
    }
}
