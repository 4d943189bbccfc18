/*
 * Holds a logistics reply: code, msg and a list of status strings.
 */
package com.velrotix.h5.model;

import java.util.List;

public class LogisticsQueryInfo {
    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {
        public String status;
    }
}
