/*
 * Holds a list of order summaries with an int total. Each ListBean repeats many OrderDetailInfo
 * fields in flat form, but here num is a String rather than an int. It also adds days and an int
 * type.
 */
package com.velrotix.h5.model;

import java.util.List;

public class OrderListInfo {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public int total;
        public List<ListBean> list;

        public static class ListBean {

            public String id;
            public String pubdate;
            public String name;
            public String content;
            public String num;
            public String days;
            public String price;
            public String unit;
            public String total_price;
            public String pay_price;
            public String note;
            public String state_name;
            public String buy_name;
            public String buy_uid;
            public String seller_name;
            public String seller_uid;
            /**
             * Stays null until assigned, so callers should check it before iterating.
             */
            public List<String> pic;
            public int state;
            public int type;
        }
    }
}
