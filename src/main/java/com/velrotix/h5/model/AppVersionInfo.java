/*
 * Holds a version-check reply of code, msg and a VersionInfo payload, all kept in private fields
 * behind plain getters and setters that store and return values unchanged.
 */
package com.velrotix.h5.model;

public class AppVersionInfo {

    private int code;
    private VersionInfo data;
    private String msg;

    /**
     * Nested payload; nothing in this class compares version_min or version_name with any other
     * version or checks is_update, so values pass out as stored.
     */
    public static class VersionInfo{

        private String apk_url;
        private String content;
        /**
         * An int, so it reads 0 until set.
         */
        private int is_update;
        private String version_min;
        private String version_name;

        public String getApk_url() {
            return apk_url;
        }

        public void setApk_url(String apk_url) {
            this.apk_url = apk_url;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getIs_update() {
            return is_update;
        }

        public void setIs_update(int is_update) {
            this.is_update = is_update;
        }

        public String getVersion_min() {
            return version_min;
        }

        public void setVersion_min(String version_min) {
            this.version_min = version_min;
        }

        public String getVersion_name() {
            return version_name;
        }

        public void setVersion_name(String version_name) {
            this.version_name = version_name;
        }
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns null until setData is called or data is otherwise filled.
     */
    public VersionInfo getData() {
        return data;
    }

    public void setData(VersionInfo data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
