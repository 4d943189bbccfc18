/*
 * Wraps a bare list of ShopInfo records, without a total, beside code and msg.
 */
package com.velrotix.h5.model;

import java.util.List;

public class MyShopListInfo {

    public int code;
    public String msg;
    public List<ShopInfo> data;
}
