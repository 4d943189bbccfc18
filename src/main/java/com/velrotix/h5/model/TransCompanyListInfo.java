/*
 * Holds a reply of code, msg and a plain list of strings.
 */
package com.velrotix.h5.model;

import java.util.List;

public class TransCompanyListInfo {
    public int code;
    public String msg;
    public List<String> data;
}
