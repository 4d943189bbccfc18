/*
 * Reply whose DataBean carries total, collect, aid and a list of ListBean items; each item holds a
 * UserBean, images, text, location data, int flags, a CatBean and its own nested StarStore list.
 */
package com.velrotix.h5.model;

import java.util.ArrayList;
import java.util.List;

public class DynamicInfo {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public int total;
        public int collect;
        public String aid;
        public List<ListBean> list;
        public static class ListBean {
            public String id;
            public UserBean user;
            public String img_num;
            /**
             * Declared as ArrayList rather than List, so any assigned value must be an ArrayList
             * instance.
             */
            public ArrayList<String> img;
            public String content;
            public String money;
            public String click;
            /**
             * Counters and is_collect here are strings, while DataBean.collect is an int.
             */
            public String collect;
            public String pubdate;
            public String is_collect;
            public String company;
            public String address;
            public List<String> latitude;
            public int is_vip;
            public int is_real;
            public CatBean cat;
            public int types;
            public int is_top;
            public int content_len;
            public String type;
            public int is_card;
            public List<StarStore> list;

            public static class UserBean {
                public String id;
                public String avatar;
                public String name;
                public String tel;
            }


            /**
             * Two levels of category: typeid with typeid_title, and typeid2 with typeid2_title.
             */
            public static class CatBean {
                public String typeid;
                public String typeid_title;
                public String typeid2;
                public String typeid2_title;
            }
        }
    }

}
