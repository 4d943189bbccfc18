/*
 * Holds vip_num and other_num ints and a list of subscription options. Each option has an id, a
 * title and an int is_set.
 */
package com.velrotix.h5.model;

import java.util.List;

public class SubscribeInfo {

    public int code;
    public Subscribe data;
    public String msg;

    public static class Subscribe {

        public int vip_num;
        public int other_num;
        public List<SubscribeMOdel> list;

        public static class SubscribeMOdel {

            public String id;
            public String title;
            public int is_set;
        }
    }
}
