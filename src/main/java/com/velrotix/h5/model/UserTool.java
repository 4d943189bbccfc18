/*
 * Wraps a bare list of BannerBean entries beside code and msg.
 */
package com.velrotix.h5.model;

import java.util.List;

public class UserTool {

    public int code;
    public String msg;
    public List<BannerBean> data;
}
