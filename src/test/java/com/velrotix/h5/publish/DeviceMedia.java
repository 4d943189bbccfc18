package com.velrotix.h5.publish;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;

/**
 * The device's media store as the picker and the local-video list query it: rows of pictures and
 * videos (newest first), filtered by "_data like ? escape '\\' and _data not like ? escape '\\'". Register with {@link #install()}.
 */
public class DeviceMedia extends ContentProvider {

    private static final List<Map<String, Object>> IMAGES = new ArrayList<>();
    private static final List<Map<String, Object>> VIDEOS = new ArrayList<>();

    /** Registers the provider for this test and empties it. */
    public static void install() {
        IMAGES.clear();
        VIDEOS.clear();
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    /** Writes a real JPEG of the given size with varied pixels and lists it as the newest picture. */
    public static File addPicture(File dir, String name, int width, int height) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | (i * 0x9E3779B1) >>> 8;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.Images.Media._ID, (long) IMAGES.size() + 1);
        row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000 + IMAGES.size());
        IMAGES.add(0, row);
        return file;
    }

    /** Writes a file standing for a video of the given length and lists it as the newest video. */
    public static File addVideo(File dir, String name, long durationMs) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("video " + name).getBytes("UTF-8"));
        }
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.Video.Media._ID, (long) VIDEOS.size() + 1);
        row.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Video.Media.DURATION, durationMs);
        VIDEOS.add(0, row);
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<Map<String, Object>> rows = uri.getPath().contains("/video/") ? VIDEOS
                : uri.getPath().contains("/images/") ? IMAGES : new ArrayList<>();
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            String data = (String) row.get(MediaStore.MediaColumns.DATA);
            if (selection != null && (!like(data, args[0]) || args.length > 1 && like(data, args[1]))) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    /** SQL "like" with '\\' as the escape: % any run, _ any one character. */
    private static boolean like(String data, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '\\' && i + 1 < pattern.length()) {
                regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
            } else {
                regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
            }
        }
        return data.matches(regex.toString());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
