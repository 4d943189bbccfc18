/*
 * Reply whose data is a list of BannerBean; the nested DataBean has fields of the same names but
 * is not the list's type.
 */
package com.velrotix.h5.model;

import java.util.List;

public class HomeAdInfo {
    public int code;
    public String msg;
    public List<BannerBean> data;
    public static class DataBean{
        public String id;
        public String pic;
        public String url;
        public int type;
        public String way;
        public String aid;
    }
}
