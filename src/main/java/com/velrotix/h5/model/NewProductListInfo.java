/*
 * Holds a list of product posts with an int total. Each post keeps its images as a list of
 * strings, while its other fields are single strings.
 */
package com.velrotix.h5.model;

import java.util.List;

public class NewProductListInfo {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public int total;
        public List<ListBean> list;

        public static class ListBean {

            public String id;
            public String tel;
            public String content;
            public String pubdate;
            public List<String> img;
        }
    }
}
