// Stand-in for RongCloud IMLib (not served by the registry): one article of a public service message.
package io.rong.message;

import org.json.JSONObject;

public class RichContentItem {

    private final String title;
    private final String digest;
    private final String imageUrl;
    private final String url;

    public RichContentItem(String title, String digest, String imageUrl, String url) {
        this.title = title;
        this.digest = digest;
        this.imageUrl = imageUrl;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getDigest() {
        return digest;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    static RichContentItem fromJson(JSONObject o) {
        return new RichContentItem(o.optString("title", null), o.optString("digest", null),
                o.optString("picurl", null), o.optString("url", null));
    }

    JSONObject toJson() {
        return Json.object("title", title, "digest", digest, "picurl", imageUrl, "url", url);
    }
}
