// Stand-in for RongCloud IMLib (not served by the registry): a public service's profile (the store holds none).
package io.rong.imlib.model;

public class PublicServiceProfile {

    private final String name;

    public PublicServiceProfile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
