/*
 * Reply for one entry's details: DataBean holds text, images, location, author, type, counters and
 * flags, plus a list of comments and a list of ads with an ads_open switch.
 */
package com.velrotix.h5.model;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailInfo {
    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean  {
        public String tid;
        public String id;
        public String click;
        public String collect;
        public String is_collect;
        public TypeBean type;
        public String img_num;
        /**
         * Declared as ArrayList, so any assigned value must be an ArrayList.
         */
        public ArrayList<String> img;
        public String content;
        public String pubdate;

        public String address;
        public int content_len;

        public UserBean user;
        public List<CommentBean> comments;
        public int types;
        public int is_top;
        public String company;
        public int is_vip;
        public int is_real;
        public List<AdsBean> ads;
        public List<String> latitude;
        public int ads_open;

        public static class UserBean{
            public String id;
            public String avatar;
            public String name;
            /**
             * tel is a string here, unlike the int tel in DynamicNewInfo.UserBean.
             */
            public String tel;
        }
        public static class TypeBean{
            public String typeid;
            public String typeid_title;
            public String typeid2;
            public String typeid2_title;
        }
        /**
         * hf holds an HFBean with its own from_uid, from_name, content and pubdate, and is_hf is a
         * string kept beside it.
         */
        public static class CommentBean{
            public String id;
            public String content;
            public String pubdate;
            public String from_uid;
            public String from_name;
            public HFBean hf;
            public String is_hf;

        }

        /**
         * Declared at DataBean level, not inside CommentBean, so it is referred to as
         * DataBean.HFBean.
         */
        public static class HFBean{
            public String from_uid;
            public String from_name;
            public String content;
            public String pubdate;
        }

        public static class AdsBean{
            public String uid;
            public String info;
            public String company;
            public int is_vip;
            public int is_real;
            public int is_card;
        }

    }


}
