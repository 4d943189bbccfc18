/*
 * Reply whose DataBean holds a total, a list of GruopSquareModel entries, a Share block, info text
 * and an is_real flag.
 */
package com.velrotix.h5.model;

import java.util.List;

public class GroupSquareInfo {
    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean{
        public int total;
        public List<GruopSquareModel> list;
        public Share share;
        public String info;
        public int is_real;
        public static class Share{
            public String url;
            public String title;
            public String dec;
            public String img;
        }
        public static class GruopSquareModel  {
            public String id;
            public String name;
            public String avatar;
            public String num;
            /**
             * fee and fee_text are strings beside the int is_free flag; nothing here keeps them
             * consistent.
             */
            public String fee;
            public String fee_text;
            public int is_free;
            public int is_add;
        }
    }

}
