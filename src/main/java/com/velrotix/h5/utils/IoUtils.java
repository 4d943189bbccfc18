/*
 * Byte-level helpers used around image sharing and file access. They encode a bitmap as PNG bytes,
 * fetch and shrink a remote picture into thumbnail bytes, read an HTTP body or a stream fully,
 * read a slice of a file, and parse an int with a fallback. urlThumbBytes feeds bitmapToBytes, and
 * fetchUrlBytes feeds readStreamBytes. Failures are logged and reported as null rather than
 * thrown.
 */
package com.velrotix.h5.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class IoUtils {
    private static final String TAG = "SDK_Sample.Util";
    private static final int MAX_BYTES = 2764800;
    /**
     * The quality value 100 has no effect on PNG, which is lossless. Recycling is safe here
     * because compress has already written every byte to the buffer.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
        byte[] arr = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        arr = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arr;
    }

    /**
     * The picture at url scaled to size x size and encoded as a share message's thumbnail, or null
     * when it can't be read or decoded (the message is then sent without one). The stream is
     * closed either way.
     */
    public static byte[] urlThumbBytes(String url, int size) {
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            // The picture is stretched to a size-by-size square, so a non-square picture loses its
            // aspect ratio. Passing true to bitmapToBytes frees the thumbnail after encoding.
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, size, size, true);
            bitmap.recycle();
            return bitmapToBytes(thumb, true);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the whole body of a GET on path, or null.
     */
    public static byte[] fetchUrlBytes(String path) {
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        byte[] data = null;
        try {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            // On any status other than 200, or on a connection error, inputStream stays null.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null stream makes read() throw inside readStreamBytes, which returns null. A failed or
        // non-200 request therefore still yields null.
        data = readStreamBytes(inputStream);
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (conn != null) {
            conn.disconnect();
        }
        return data;
    }

    /**
     * Reads byte by byte until end of stream. Any exception, including a null stream, returns null
     * instead of the partial data.
     */
    public static byte[] readStreamBytes(InputStream inStream) {
        byte[] buffer = null;
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            int data = -1;
            while ((data = inStream.read()) != -1) {
                outStream.write(data);
            }
            buffer = outStream.toByteArray();
            outStream.close();
        } catch (Exception e) {
            buffer = null;
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * A len of -1 means the whole file length. Null name, missing file or an out-of-range slice
     * all give null.
     */
    public static byte[] readFileBytes(String fileName, int fileOffset, int len) {
        byte[] result = null;
        if (fileName == null) {
            return null;
        } else {
            File file = new File(fileName);
            if (!file.exists()) {
                Log.i(TAG, "readFromFile: file not found");
                return null;
            } else {
                if (len == -1) {
                    len = (int) file.length();
                }

                // For a 100-byte file, offset 20 with len 30 gives end 50 and returns bytes 20 to
                // 49. Offset 20 with len -1 gives len 100 and end 120, which is rejected, so -1
                // only works from offset 0.
                int end = fileOffset + len;
                Log.d(TAG, "readFromFile : offset = " + fileOffset + " len = " + len + " offset + len = " + end);
                if (fileOffset < 0) {
                    Log.e(TAG, "readFromFile invalid offset:" + fileOffset);
                    return null;
                } else if (len <= 0) {
                    Log.e(TAG, "readFromFile invalid len:" + len);
                    return null;
                } else if (end > (int) file.length()) {
                    Log.e(TAG, "readFromFile invalid file len:" + file.length());
                    return null;
                } else {
                    try {
                        RandomAccessFile raf = new RandomAccessFile(fileName, "r");
                        byte[] b = new byte[len];
                        raf.seek((long) fileOffset);
                        // readFully fills exactly len bytes or throws. On any exception result
                        // stays null.
                        raf.readFully(b);
                        result = b;
                        raf.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return result;
                }
            }
        }
    }

    /**
     * Returns the parsed value, or defaultvalue for null, an empty string or text that is not an
     * int, such as "12a".
     */
    public static int parseIntOrDefault(String s, int defaultvalue) {
        try {
            if (s != null && s.length() > 0) {
                defaultvalue = Integer.parseInt(s);
            }
        } catch (Exception e) {
        }

        return defaultvalue;
    }
}
