/*
 * Reply whose DataBean holds total, num and a GruopModel list; each entry carries id and uid as
 * separate strings.
 */
package com.velrotix.h5.model;

import java.util.List;

public class GroupMemberInfo {
    public int code;
    public DataBean data;
    public String msg;
    public static class DataBean{
        public int total;
        public List<GruopModel> list;
        public int num;
        public static class GruopModel{
            public String avatar;
            public String id;
            public String name;
            public String uid;
        }
    }
}
