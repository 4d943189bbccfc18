package com.velrotix.h5.model;

/**
 * A video on the device: its media id (for the thumbnail), file path and length in ms.
 */
public class Video {
    private long id;
    private String path;
    private long duration;

    public Video(long id, String path, long duration) {
        this.id = id;
        this.path = path;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }
}
