// Stand-in for RongCloud IMLib (not served by the registry): JSON reading and writing for the built-in message contents.
package io.rong.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

final class Json {

    private Json() {
    }

    static JSONObject parse(byte[] data) {
        try {
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Key-value pairs as JSON bytes; null values are left out. */
    static byte[] encode(Object... keyValues) {
        return object(keyValues).toString().getBytes(StandardCharsets.UTF_8);
    }

    static JSONObject object(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                o.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }
}
