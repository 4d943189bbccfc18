/*
 * Card details reply; the outer class and DataBean both implement Serializable so the object can
 * be written with Java serialization.
 */
package com.velrotix.h5.model;

import java.io.Serializable;
import java.util.List;

public class CardDetailInfo implements Serializable {
    public int code;
    public String msg;
    public DataBean data;
    /**
     * Must stay Serializable: writing a CardDetailInfo whose data is set would otherwise throw
     * NotSerializableException.
     */
    public static class DataBean implements Serializable{
        public String position;
        public String types;
        public String products;
        public String is_real;
        public String is_vip;
        public String is_set;
        public String id;
        public String name;
        public String company;
        public String logo;
        public String address;
        public String content;
        /**
         * The runtime List must also be serializable for the object to be written.
         */
        public List<String> latitude;
        public String caller_num;
        public String photo_num;
        public String review_num;
        public String fans_num;
        public String new_num;
        public String share_pic;
        public String uid;
        public String is_collect;
        public String uuid;
        public int is_logo;
    }
}
