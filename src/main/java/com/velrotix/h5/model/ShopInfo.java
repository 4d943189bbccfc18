/*
 * A flat shop record used by MyShopListInfo and ShopListInfo. is_vip and is_real are ints, but
 * is_collect is a String.
 */
package com.velrotix.h5.model;

public class ShopInfo {
    public String id;
    public String uid;
    public String name;
    public String company;
    public String types;
    public String products;
    public String logo;
    public String avatar;
    public int is_vip;
    public int is_real;
    public String is_collect;
    public String near;
    public String address;
}
