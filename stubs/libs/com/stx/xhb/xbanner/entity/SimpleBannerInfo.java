// Stand-in for XBanner (not served by the registry): the base of a banner item.
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo {

    /** What the page loads: an image address or resource, or null when the app loads it itself. */
    public abstract Object getXBannerUrl();

    public String getXBannerTitle() {
        return null;
    }
}
