/*
 * Reply whose DataBean holds a total and a list of GruopModel entries with avatar, id and name.
 */
package com.velrotix.h5.model;

import java.util.List;

public class GroupInfo {
    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean{
        public List<GruopModel> list;
        public int total;
        public static class GruopModel{
            public String avatar;
            public String id;
            public String name;
        }
    }
}
