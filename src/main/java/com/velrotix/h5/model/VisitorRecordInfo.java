/*
 * Holds visitor records grouped two levels deep. Each ListBean pairs a date string with its own
 * list of ListXBean visits, and DataBean adds an aid and an int total. Reading every visit means
 * iterating the outer list, then each inner list.
 */
package com.velrotix.h5.model;

import java.util.List;

public class VisitorRecordInfo {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public String aid;
        public int total;
        public List<ListBean> list;

        public static class ListBean {

            public String date;
            public List<ListXBean> list;

            public static class ListXBean {

                public String time;
                public String uid;
                public String name;
                public String avatar;
                public String pubdate;
                public int is_card;
                public int is_vip;
                public int is_real;
                public int num;
            }
        }
    }
}
