// Stand-in for the app's backend, which can't be had: picture uploads (upload/Pic, info/UpFile, info/Upload).
package com.velrotix.h5.server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Takes the first file part of a multipart body, keeps its bytes and answers data.pic, the
 * address the picture is kept under. Any part name and part content type is accepted.
 */
public final class UploadApi {

    private final Store store;
    /** Uploaded files by their path ("files/<type>/<name>"). */
    public final Map<String, byte[]> files = new LinkedHashMap<>();

    public UploadApi(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.member("upload/Pic", this::upload);
        r.member("info/UpFile", this::upload);
        r.member("info/Upload", this::upload);
    }

    private Reply upload(Req req) {
        byte[] file = firstFile(req);
        if (file == null || file.length == 0) return Reply.fail(201, "请选择图片");
        String type = req.param("type").isEmpty() ? "info" : req.param("type");
        String path = "files/" + type + "/" + store.randomHex(8) + ".jpg";
        files.put(path, file);
        String host = System.getProperty("h5.api", "http://localhost:8080/");
        return Reply.ok("上传成功", Reply.obj("pic", host + path));
    }

    /** The content of the first part that has a filename, or null. */
    static byte[] firstFile(Req req) {
        int b = req.contentType.indexOf("boundary=");
        if (b < 0) return null;
        String boundary = "--" + req.contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.substring(0, headEnd).contains("filename=")) continue;
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }
}
