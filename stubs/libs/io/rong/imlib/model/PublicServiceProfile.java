// Stand-in for RongCloud IMLib (not served by the registry): a public service's profile (the store holds none).
package io.rong.imlib.model;

public abstract class PublicServiceProfile {

    public abstract String getName();
}
