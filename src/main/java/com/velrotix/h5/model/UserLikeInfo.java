/*
 * Holds a list of TieBean entries, each pairing an int named is with a title, plus a diy list of
 * strings.
 */
package com.velrotix.h5.model;

import java.util.List;

public class UserLikeInfo {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public List<TieBean> tie;
        public List<String> diy;

        public static class TieBean {

            public int is;
            public String title;
        }
    }
}
