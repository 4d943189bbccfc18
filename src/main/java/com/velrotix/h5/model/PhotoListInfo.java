/*
 * Holds a list of photo entries with an int total. Each entry carries an int index and an isCheck
 * flag, which start at 0 and false.
 */
package com.velrotix.h5.model;

import java.util.List;

public class PhotoListInfo {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public int total;
        public List<ListBean> list;

        public static class ListBean {

            public String pic;
            public int index;
            public String id;
            public String title;
            public boolean isCheck;
        }
    }
}
