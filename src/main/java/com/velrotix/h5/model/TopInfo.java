/*
 * Holds a list of entries, each with score, time, id and num strings and an int state.
 */
package com.velrotix.h5.model;

import java.util.List;

public class TopInfo {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean {

            public String score;
            public String time;
            public String id;
            public String num;
            public int state;
        }
    }
}
