/*
 * Reply with a status code, a message and one DataBean whose spec list holds Spec options, each
 * with its own isCheck flag.
 */
package com.velrotix.h5.model;

import java.util.List;

public class AddInfoModel {
    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean{
        public String id;
        public String title;
        public int state;
        public String btn;
        public String info;
        public String days;
        public List<Spec> spec;
        public int buy;
        public  static class Spec{
            /**
             * Starts false on a new Spec and is not tied to t, n or p.
             */
            public boolean isCheck;
            public  String t;
            public  String n;
            public  String p;
        }
    }
}
