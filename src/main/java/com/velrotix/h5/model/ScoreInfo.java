/*
 * Holds integral and open ints, exchange and record strings, and a list of PayBean price-and-score
 * pairs. PayBean sits beside DataBean rather than inside it.
 */
package com.velrotix.h5.model;

import java.util.List;

public class ScoreInfo {

    public int code;
    public DataBean data;
    public String msg;

    public static class PayBean {

        public String price;
        public String score;
    }

    public static class DataBean {

        public int integral;
        public String exchange;
        public String record;
        public int open;
        public List<PayBean> pay;
    }
}
