package com.velrotix.h5.rongyun.db.model;

/**
 * A friend of the current user: the friend's own name and portrait, and the name the current user
 * gave the friend (empty when none).
 */
public class FriendShipInfo {

    private final String displayName;
    private final User user;

    public FriendShipInfo(String displayName, User user) {
        this.displayName = displayName;
        this.user = user;
    }

    public String getDisplayName() {
        return displayName;
    }

    public User getUser() {
        return user;
    }

    public static class User {
        private final String id;
        private final String name;
        private final String portraitUri;

        public User(String id, String name, String portraitUri) {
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
}
