/*
 * Holds info and score strings, an int rand and a list of StarStore entries.
 */
package com.velrotix.h5.model;

import java.util.List;

public class StarStoreInfo {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public String info;
        public String score;
        public int rand;
        public List<StarStore> list;
    }
}
