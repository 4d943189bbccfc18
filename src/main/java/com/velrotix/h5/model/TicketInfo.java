/*
 * Holds ticket and rules strings, an int total and a list of entries. Each entry has avatar, name,
 * note, money and pubdate strings.
 */
package com.velrotix.h5.model;

import java.util.List;

public class TicketInfo {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public int total;
        public String ticket;
        public String rules;
        public List<ListBean> list;

        public static class ListBean {

            public String pubdate;
            public String avatar;
            public String note;
            public String name;
            public String money;
        }
    }
}
