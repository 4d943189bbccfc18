/*
 * Reply whose DataBean holds one entry's price, total_price, pay_price, num, unit, content and pic
 * images, with amounts kept as strings and no arithmetic here.
 */
package com.velrotix.h5.model;

import java.util.List;

public class ChangeOrderInfo {
    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean{
        public String id;
        public String pay_price;
        public String num;
        public List<String> pic;
        public String content;
        public String unit;
        public String price;
        public String total_price;
    }
}
