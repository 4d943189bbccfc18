/*
 * Reply whose DataModel holds info text and a list of DataBean entries, each giving a company with
 * latitude and longitud, name, logo and flags.
 */
package com.velrotix.h5.model;

import java.util.List;

public class MapModeInfo {
    public int code;
    public String msg;
    public DataModel data;
    public static class DataModel{
        public String info;
        public List<DataBean> list;
        public static class DataBean{
            public String uid;
            public String address;
            public String company;
            public String products;
            public String types;
            public String logo;
            /**
             * Doubles that read 0.0 when unset.
             */
            public double latitude;
            public double longitud;
            public String name;
            public int is_vip;
            public int icon;
            public int is_real;
        }
    }
}
