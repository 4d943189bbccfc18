/*
 * Holds a bare list of Types, each with an int id, a title and an isCheck flag that starts false.
 */
package com.velrotix.h5.model;

import java.util.List;

public class TypeInfo {

    public int code;
    public String msg;
    public List<Types> data;

    public static class Types {

        public int id;
        public String title;
        public boolean isCheck;
    }
}
