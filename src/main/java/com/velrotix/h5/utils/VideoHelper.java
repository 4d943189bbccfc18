/*
 * Lists the videos in external MediaStore and fetches their thumbnails through one shared instance
 * that holds a ContentResolver.
 */
package com.velrotix.h5.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.velrotix.h5.model.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's videos from MediaStore.
 */
public class VideoHelper {
    private static VideoHelper instance;
    private final ContentResolver resolver;

    private VideoHelper(Context context) {
        // Taking the application context's resolver lets the shared instance outlive the activity
        // that first asked for it.
        resolver = context.getApplicationContext().getContentResolver();
    }

    /**
     * synchronized so two first callers cannot create two instances; the context passed by any
     * later caller is ignored.
     */
    public static synchronized VideoHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VideoHelper(context);
        }
        return instance;
    }

    /**
     * All videos, newest first. An unreadable store gives an empty list.
     */
    public List<Video> getVideoList() {
        List<Video> videos = new ArrayList<>();
        // The loop reads the columns by index, so this order (id, path, duration) must stay
        // matched to it.
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // A null cursor ends the call with the empty list.
        if (cursor == null) {
            return videos;
        }
        try {
            while (cursor.moveToNext()) {
                videos.add(new Video(cursor.getLong(0), cursor.getString(1), cursor.getLong(2)));
            }
        } finally {
            // The finally block closes the cursor even when building a Video throws.
            cursor.close();
        }
        return videos;
    }

    /**
     * The small MediaStore thumbnail of the video with this id, or null.
     */
    public Bitmap getThumbnail(long id) {
        return MediaStore.Video.Thumbnails.getThumbnail(resolver, id, MediaStore.Video.Thumbnails.MINI_KIND, null);
    }
}
