/*
 * Reply with code, msg and a wide DataBean that gathers fields for several reply kinds in one
 * class, grouped by blank lines.
 */
package com.velrotix.h5.model;

public class BackView {
    public int code;
    public DataBean data;
    public String msg;
    public static class DataBean{
        public String token;
        public String userId;
        public String session_id;

        public String content;
        public String pic;
        public String cardSn;
        public String num;
        public String tel;
        public String company;
        public String id;

        /**
         * open_sk and open_fk are ints with matching _msg and rules_ strings; unset ints read 0
         * and unset strings read null.
         */
        public int open_sk;
        public int open_fk;
        public String open_sk_msg;
        public String open_fk_msg;
        public String rules_fk;
        public String rules_sk;
        public String max_msg;
        public String max_price;
        public String name;
        public String integral;
        public String money;
        public String aid;

        public int open_type;
        public String url;
        public int is_real;
        public String ticket;
        public String city;

    }
}
