/*
 * Minimal reply with only a status code and a message.
 */
package com.velrotix.h5.model;

public class BaseBackView {
    public int code;
    public String msg;
}
