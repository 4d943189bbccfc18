/*
 * Reply whose DataBean holds a total and a list of ListBean items; each item has content, money,
 * an image list and a nested UserBean.
 */
package com.velrotix.h5.model;

import java.util.List;

public class BuyWorksInfo {
    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean{
        public int total;
        public List<ListBean> list;
        public static class ListBean{
            public String id;
            /**
             * img_num is a string kept apart from img; nothing here ties it to the list's size.
             */
            public String img_num;
            public String money;
            public String content;
            public List<String> img;
            public UserBean user;
            public int is_vip;
            public int is_real;
            public static class UserBean{
                public String id;
                public String avatar;
                public String name;
                public String tel;
            }
        }
    }
}
