/*
 * Holds a list of subscribed messages with an int total. Each message keeps id, thumb, intro,
 * pubdate and types as Strings, whereas MyCollectInfo keeps types as an int.
 */
package com.velrotix.h5.model;

import java.util.List;

public class SubscribeMessageListInfo {

    public int code;
    public SubscribeMessageList data;
    public String msg;

    public static class SubscribeMessageList {

        public int total;
        public List<SubscribeMessageModel> list;

        public static class SubscribeMessageModel {

            public String id;
            public String thumb;
            public String intro;
            public String pubdate;
            public String types;
        }
    }
}
