/*
 * Holds a type string and an id string; both start null.
 */
package com.velrotix.h5.model;

public class ExtraMessageInfo {
    public String type;
    public String id;
}
