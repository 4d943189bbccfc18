// Stand-in for RongCloud IMLib (not served by the registry): a discussion (the store holds none).
package io.rong.imlib.model;

public abstract class Discussion {

    public abstract String getName();
}
