/*
 * Reply with code, msg and a DataBean holding a total and a list of ListBean entries with avatar,
 * pic, score and uid, each reached through plain getters and setters.
 */
package com.velrotix.h5.model;

import java.util.List;

public class ImgResultInfo {

    public int code;
    public DataBean data;
    public String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns the stored DataBean itself, so changes made through it change this object.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean {

        /**
         * Not derived from list; total and list.size() may differ.
         */
        public int total;
        public List<ListBean> list;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Stores the caller's list without copying; a null argument leaves list null.
         */
        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            public String avatar;
            public String pic;
            /**
             * score is a string, so numeric ordering or comparison needs parsing by the caller.
             */
            public String score;
            public String uid;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            /**
             * Returns the raw string, null if unset.
             */
            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }
        }
    }
}
