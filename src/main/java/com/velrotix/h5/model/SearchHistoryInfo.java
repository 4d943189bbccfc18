/*
 * Holds two string lists, history and hot, with no counts or other fields.
 */
package com.velrotix.h5.model;

import java.util.List;

public class SearchHistoryInfo {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {
        public List<String> history;
        public List<String> hot;
    }
}
