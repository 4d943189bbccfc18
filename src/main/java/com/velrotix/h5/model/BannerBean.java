/*
 * Banner entry that extends SimpleBannerInfo so it can be handed to the XBanner library while
 * carrying its own id, pic, url and other fields.
 */
package com.velrotix.h5.model;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

public class BannerBean extends SimpleBannerInfo {
    public String id;
    public String pic;
    public String url;
    public String pubdate;
    public String content;
    public int type;
    public String way;
    public String appid;
    public String aid;

    /**
     * Returns null instead of pic or url.
     */
    @Override
    public Object getXBannerUrl() {
        return null;
    }

    @Override
    public String getXBannerTitle() {
        return super.getXBannerTitle();
    }
}
