package com.velrotix.h5.rongyun.model;

/**
 * The JSON data of a GroupApplyMessage. The conversation list only checks that it parses.
 */
public class GroupApplyData {
}
