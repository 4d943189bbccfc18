/*
 * Holds one work's details: money and buy_info strings, the int flags state, is_buy, is_real,
 * is_vip and is_card, an image list, and a nested UserBean with id, avatar, name and tel.
 */
package com.velrotix.h5.model;

import java.util.List;

public class WorksDetailInfo {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public String id;
        public String tid;
        public String money;
        public String buy_info;
        public String content;
        public int state;
        public int is_buy;
        public int is_real;
        public int is_vip;
        public int is_card;
        public UserBean user;
        public List<String> img;

        public static class UserBean {

            public String id;
            public String avatar;
            public String name;
            public String tel;
        }
    }
}
