/*
 * Holds a list of product entries under DataBean. Every entry field, img_num included, is a
 * String, so callers must parse any numeric use.
 */
package com.velrotix.h5.model;

import java.util.List;

public class MoreProductInfo {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean {

            public String types;
            public String id;
            public String img;
            public String img_num;
            public String content;
            public String pubdate;
        }
    }
}
