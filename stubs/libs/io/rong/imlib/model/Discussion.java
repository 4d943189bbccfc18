// Stand-in for RongCloud IMLib (not served by the registry): a discussion (the store holds none).
package io.rong.imlib.model;

public class Discussion {

    private final String name;

    public Discussion(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
