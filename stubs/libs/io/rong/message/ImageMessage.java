// Stand-in for RongCloud IMLib (not served by the registry): an image message.
package io.rong.message;

import android.net.Uri;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {

    private Uri thumUri;
    private Uri localUri;
    private Uri remoteUri;

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.localUri = localUri;
        return message;
    }

    private ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        JSONObject o = Json.parse(data);
        thumUri = uri(o.optString("thumUri", null));
        localUri = uri(o.optString("localUri", null));
        remoteUri = uri(o.optString("imageUri", null));
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    @Override
    public byte[] encode() {
        // RongCloud sends the thumbnail itself, base64-encoded under "content"; this stub writes
        // only the three URIs as strings.
        return Json.encode("thumUri", string(thumUri), "localUri", string(localUri), "imageUri", string(remoteUri));
    }

    private static Uri uri(String value) {
        return value == null ? null : Uri.parse(value);
    }

    private static String string(Uri uri) {
        return uri == null ? null : uri.toString();
    }
}
