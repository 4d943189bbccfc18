/*
 * Reply whose DataBean holds money, total_money, a total and a list of ListBean entries, each with
 * its own money string, note and type.
 */
package com.velrotix.h5.model;

import java.util.List;

public class IncomeInfo {
    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean{
        public int total;
        public List<ListBean> list;
        public String money;
        public String total_money;
        public static class ListBean{
            public String name;
            public String avatar;
            public String pubdate;
            public String note;
            public String type;
            public String money;
        }
    }
}
