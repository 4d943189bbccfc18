/*
 * Holds one group as id, name and portrait URI, fixed at construction; RongDbHelper builds one per
 * listed group, and its name is what group searches match.
 */
package com.velrotix.h5.rongyun.db.model;

/**
 * A group the current user is in.
 */
public class GroupEntity {

    private final String id;
    private final String name;
    private final String portraitUri;

    public GroupEntity(String id, String name, String portraitUri) {
        this.id = id;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }
}
