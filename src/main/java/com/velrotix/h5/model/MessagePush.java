/*
 * Pairs an int type with an aid string; type is 0 until assigned.
 */
package com.velrotix.h5.model;

public class MessagePush {

    public int type;
    public String aid;
}
