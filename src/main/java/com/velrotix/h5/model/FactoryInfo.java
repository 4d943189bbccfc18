/*
 * Reply whose DataBean combines mobile and ticket strings, an is_factory flag, real_info and
 * real_title text, a list of ItemInfo entries each with a ShareInfo, and a list of TuiInfo
 * entries.
 */
package com.velrotix.h5.model;

import java.util.List;

public class FactoryInfo {
    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean{
        public String ticket;
        public String mobile;
        public String factory_wt;
        public String factory_qy;
        public int is_factory;
        public String real_info;
        public String real_title;
        public List<ItemInfo> item;
        public List<TuiInfo> tui;
        public static class ItemInfo{
            public String title;
            public String pic;
            public String btn;
            public String stitle;
            /**
             * Nested share data with url, title, dec and img; null until assigned.
             */
            public ShareInfo share;
            public static class ShareInfo{
                public String url;
                public String title;
                public String dec;
                public String img;
            }
        }
        public static class TuiInfo{
            public String type;
            public String name;
            /**
             * day and pubdate are both strings; no date parsing happens here.
             */
            public String day;
            public String avatar;
            public String pubdate;
        }
    }
}
