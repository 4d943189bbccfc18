/*
 * Holds one settings payload as public fields. Both the outer class and DataBean implement
 * Serializable, so the pair can be handed to Java serialization together. Flags such as is_mobile
 * and is_vip are ints, not booleans.
 */
package com.velrotix.h5.model;

import java.io.Serializable;
import java.util.List;

public class PubInfo implements Serializable {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean implements Serializable{

        public String aid;
        public String day;
        public String score;
        public String info;
        public String y_info;
        public String v_info;
        public int u_num;
        public int p_vip_num;
        public int p_vip_rem_num;
        public int t_num;
        public int is_mobile;
        public String mobile;
        public int t_score;
        public int is_auto;
        public int p_score;
        public int is_timing;
        public int is_card;
        public int is_vip;
        public int integral;
        public String num;
        public List<String> times;
        public List<String> ptimes;
    }
}
