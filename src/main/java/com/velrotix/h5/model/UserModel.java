/*
 * A flat user record matching NewFriendBean's fields, plus an isCheck flag that starts false.
 */
package com.velrotix.h5.model;

public class UserModel {

    public String id;
    public String portrait;
    public String my_name;
    public String name;
    public int state;
    public String pubdate;
    public boolean isCheck;
}
