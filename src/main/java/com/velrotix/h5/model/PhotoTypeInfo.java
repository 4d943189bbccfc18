/*
 * Holds photo type options with an int state. Each option has an int id, a title and an isCheck
 * flag that starts false.
 */
package com.velrotix.h5.model;

import java.util.List;

public class PhotoTypeInfo {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public int state;
        public List<ListBean> list;

        public static class ListBean {

            public int id;
            public String title;
            public boolean isCheck;
        }
    }
}
