/*
 * Reply whose DataBean lists types and products as plain string lists.
 */
package com.velrotix.h5.model;

import java.util.List;

public class CompanyTypeInfo {
    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean{
        public List<String> types;
        public List<String> products;
    }
}
