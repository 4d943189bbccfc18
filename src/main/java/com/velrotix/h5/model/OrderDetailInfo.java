/*
 * Holds one order's details as public fields. DataBean mixes int state and num with prices kept as
 * Strings, nests a PayBean and a BackBean, and lists picture strings in pic and send_pic.
 */
package com.velrotix.h5.model;

import java.util.List;

public class OrderDetailInfo {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public String order_sn;
        public String send_date;
        public String id;
        public String seller_uid;
        public String seller_name;
        public String name;
        public String content;
        public String note;
        /**
         * Prices are Strings, so callers must parse them before any sum or comparison.
         */
        public String pay_price;
        public String unit;
        public String take_date;
        public String msg_id;
        /**
         * The numeric state sits beside the state_name string, and nothing here keeps the two in
         * step.
         */
        public int state;
        public String buy_uid;
        public String buy_name;
        public String total_price;
        public int num;
        public String state_name;
        public PayBean pay;
        public List<String> pic;
        public String price;
        public String send;
        public BackBean back;
        public String cash_info;
        public List<String> send_pic;

        /**
         * Groups pictures, a reason, an sn and a title under the back field.
         */
        public static class BackBean {

            public List<String> pic;
            public String reason;
            public String sn;
            public String title;
        }

        public static class SendBean {

            public List<String> pic;
            public String sn;
            public String title;
        }

        public static class PayBean {

            public String name;
            public String tel;
            public String address;
            public String paydate;
        }
    }
}
