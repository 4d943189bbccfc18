/*
 * Reply whose data is a list of DataBean items, each with buy, info, btn and title.
 */
package com.velrotix.h5.model;

import java.util.List;

public class ArticleDetailInfo {
    public int code;
    public String msg;
    public List<DataBean> data;
    public static class DataBean{
        public int buy;
        public String info;
        public String btn;
        public String title;
    }
}
