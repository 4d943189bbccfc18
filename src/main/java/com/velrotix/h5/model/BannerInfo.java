/*
 * Reply whose DataBean holds two BannerBean lists, privilege and banner, plus a notices list of
 * NoticeBean.
 */
package com.velrotix.h5.model;

import java.util.List;

public class BannerInfo {
    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean{
        public List<BannerBean> privilege;
        public List<BannerBean> banner;
        public List<NoticeBean> notices;
        public static class NoticeBean{
            public String url;
            public int type;
            public String aid;
            public String way;
            public String id;
            /**
             * seconds is kept as a string, so any numeric use needs parsing by the caller.
             */
            public String seconds;
            public String title;
            public String color;
            public String appid;
        }
    }
}
