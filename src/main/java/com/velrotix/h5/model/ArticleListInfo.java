/*
 * Reply whose DataBean pairs a total count with a list of ListBean items holding id, pic and
 * title; total is stored apart from the list size.
 */
package com.velrotix.h5.model;

import java.util.List;

public class ArticleListInfo {
    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean{
        public int total;
        public List<ListBean> list;
        public static class ListBean{
            public String id;
            public String pic;
            public String title;
        }
    }
}
