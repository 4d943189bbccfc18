/*
 * Reads the app's version name, and downloads a URL into a local file named after the URL's last
 * path segment. While the body is copied, downloadFile posts percentage progress to the caller's
 * Handler. It returns the target file, or null when the copy throws.
 */
package com.velrotix.h5.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppDownloadUtils {
    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static String getVersionName(Context context) {
        // Returns null when the package manager cannot find this app's own package.
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The what value on each progress message, whose obj carries an Integer percentage.
     */
    public static final int MSG_PROGRESS = 0x01;

    public static File downloadFile(String downloadUrl, Handler handler) {
        // With no '/' the index is -1, so substring(0) uses the whole URL as the file name.
        int filenameIndex = downloadUrl.lastIndexOf("/");
        final File saveFile;
        if (FileUtils.hasExternalStorage()) {
            // 获得存储卡的路径
            String filename = downloadUrl.substring(filenameIndex + 1);// 文件名称
            saveFile = FileUtils.getFile(filename);
        } else {
            // With no external storage there is no target file. A 200 response then fails at new
            // FileOutputStream(null), which is caught and returns null.
            saveFile = null;
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // 设置路径
            URL url = new URL(downloadUrl);
            // Only a connect timeout is set, so a stalled read waits without limit.
            conn = (HttpURLConnection) url.openConnection();
            // 设置请求的方式
            conn.setRequestMethod("GET");
            // 设置超时的时间
            conn.setConnectTimeout(5 * 1000);
            // 获取返回码
            int code = conn.getResponseCode();
            // The File is still returned after a non-200 status; a failed copy returns null.
            if (code == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();// 获取conn的输入流对象
                fos = new FileOutputStream(saveFile); // 获取文件输出流对象
                byte[] buffer = new byte[1024];
                int count = -1;
                double currLoad = 0;
                // This is -1 when the server sends no length, and then no progress messages are
                // sent.
                double totalSize = conn.getContentLength();
                // Each pass copies up to 1024 bytes, and a progress message follows every chunk.
                while ((count = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                    currLoad += count;
                    if (totalSize > 0) {
                        Message msg = new Message();
                        msg.what = MSG_PROGRESS;
                        // For example, 51200 of 204800 bytes gives (int)(100.0 * 51200 / 204800) =
                        // 25, and the last chunk gives 100.
                        msg.obj = (int) (100.0 * currLoad / totalSize);
                        handler.sendMessage(msg);
                    }
                }
                // The stream is closed in finally whether or not the copy finished.
                fos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Streams and the connection are released on every path, and a close failure is only
            // logged.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return saveFile;
    }
}
