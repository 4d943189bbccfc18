/*
 * A flat store record used in ShopListInfo.vip and StarStoreInfo.list, with int is_vip and is_real
 * fields.
 */
package com.velrotix.h5.model;

public class StarStore {
    public String uid;
    public String cid;
    public String title;
    public String name;
    public String company;
    public String avatar;
    public int is_vip;
    public int is_real;
}
