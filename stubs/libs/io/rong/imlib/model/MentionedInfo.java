// Stand-in for RongCloud IMLib (not served by the registry): who a message mentions with "@".
package io.rong.imlib.model;

/** Nothing reads a message's mentions back, so the stand-in keeps no names in it. */
public class MentionedInfo {
}
