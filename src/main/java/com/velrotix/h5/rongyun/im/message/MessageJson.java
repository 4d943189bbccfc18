/*
 * Shared JSON helpers for the message classes: parse turns UTF-8 bytes into a JSONObject, encode
 * builds one from alternating keys and values, and string and strings read fields back. parse and
 * encode turn JSONException into IllegalArgumentException.
 */
package com.velrotix.h5.rongyun.im.message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON bytes of the app's message contents: what encode() writes and the byte[] constructors read.
 */
final class MessageJson {

    private MessageJson() {
    }

    static JSONObject parse(byte[] data) {
        try {
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Key-value pairs as JSON bytes; null values are left out, lists become arrays. */
    static byte[] encode(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                Object value = keyValues[i + 1];
                // JSONObject.put removes the key when the value is null, which is why null fields
                // disappear from the bytes.
                o.put((String) keyValues[i], value instanceof List ? new JSONArray((List<?>) value) : value);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    static String string(JSONObject o, String key) {
        // isNull is true for an absent key or a JSON null, so both give null instead of the empty
        // string optString would return.
        return o.isNull(key) ? null : o.optString(key);
    }

    static List<String> strings(JSONObject o, String key) {
        List<String> list = new ArrayList<>();
        JSONArray array = o.optJSONArray(key);
        // A missing or non-array key yields an empty list, never null.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
