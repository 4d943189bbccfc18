/*
 * Holds an aid, an int total, a list of StarStore entries under vip and a list of ShopInfo entries
 * under list.
 */
package com.velrotix.h5.model;

import java.util.List;

public class ShopListInfo {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public String aid;
        public int total;
        public List<StarStore> vip;
        public List<ShopInfo> list;
    }
}
