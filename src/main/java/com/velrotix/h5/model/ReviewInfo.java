/*
 * Holds a list of ReviewModel entries with an int total. Each review has an int type and a list of
 * image strings beside its text fields.
 */
package com.velrotix.h5.model;

import java.util.List;

public class ReviewInfo {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public int total;
        public List<ReviewModel> list;

        public static class ReviewModel {

            public String id;
            public String name;
            public String content;
            public String pubdate;
            public int type;
            public List<String> img;
        }
    }
}
