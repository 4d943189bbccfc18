/*
 * Reply whose DataBean carries a times string and a list of UserBean entries with uid, name and
 * avatar.
 */
package com.velrotix.h5.model;

import java.util.List;

public class BarrageInfo {
    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean{
        public String times;
        public List<UserBean> user;
        public static class UserBean{
            public String uid;
            public String name;
            public String avatar;
        }
    }
}
