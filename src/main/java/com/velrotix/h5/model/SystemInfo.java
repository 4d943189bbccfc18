/*
 * Holds a list of BannerBean entries with an int total under SystemModel.
 */
package com.velrotix.h5.model;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

import java.util.List;

public class SystemInfo {

    public int code;
    public SystemModel data;
    public String msg;

    public static class SystemModel {

        public int total;
        public List<BannerBean> list;

        /**
         * Extends SimpleBannerInfo, the XBanner library's item type. Its getXBannerUrl returns
         * null, so it supplies no image URL.
         */
        public static class StstemBean extends SimpleBannerInfo {
            public String content;
            public String id;
            public String pubdate;

            @Override
            public Object getXBannerUrl() {
                return null;
            }
        }
    }
}
