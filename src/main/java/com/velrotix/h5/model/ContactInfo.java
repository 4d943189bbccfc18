/*
 * Reply whose Contact payload groups UserModel entries into ContactBean sections keyed by a letter
 * string.
 */
package com.velrotix.h5.model;

import java.util.ArrayList;
import java.util.List;

public class ContactInfo {
    public int code;
    public String msg;
    public Contact data;

    public static class Contact {
        public int total;
        /**
         * Starts as an empty ArrayList, not null, on a new object.
         */
        public List<ContactBean> list = new ArrayList<>();

        public static class ContactBean {

            public String letter;
            public List<UserModel> list = new ArrayList<>();
        }
    }
}
