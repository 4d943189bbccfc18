// Stand-in for the WeWork (WeCom) API (not served by the registry): a link message to share.
package com.tencent.wework.api.model;

public class WWMediaLink {

    public String webpageUrl;
    public String thumbUrl;
    public byte[] thumbData;
    public String title;
    public String description;
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;
}
