/*
 * Reply with code, message and a DataBean that carries two selectable lists: SpecBean entries in
 * spec and AdsBean entries in cat.
 */
package com.velrotix.h5.model;

import java.util.List;

public class AdsInfo {
    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean{
        public String info;
        public int is_card;
        public String company;
        public int is_real;
        public int is_vip;
        public List<SpecBean> spec;
        public List<AdsBean> cat;

        public static class SpecBean{
            /**
             * Each list item has its own isCheck flag, which starts false on a new object.
             */
            public boolean isCheck;
            public String num;
            public String price;
            public String pro_id;
        }

        public static class AdsBean{
            public int id;
            public boolean isCheck;
            public String title;
        }
    }
}
