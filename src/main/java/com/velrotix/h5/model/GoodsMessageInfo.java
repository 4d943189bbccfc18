/*
 * Message payload with type and info ids, content and a media flag; img starts as an empty list,
 * not null.
 */
package com.velrotix.h5.model;

import java.util.ArrayList;
import java.util.List;

public class GoodsMessageInfo {
    public int typeID;
    public String infoID;
    public String content;
    public int isMedia;

    public List<String> img = new ArrayList<>();
}
