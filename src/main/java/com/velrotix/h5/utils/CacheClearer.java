/*
 * Clears Glide's image caches through the app-wide context from AppController, with each clear on
 * the thread Glide needs. The disk clear moves itself off the main thread, while the memory clear
 * refuses to run anywhere else and reports that through its return value.
 */
package com.velrotix.h5.utils;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.velrotix.h5.common.AppController;

/**
 * 清理缓存
 */
public class CacheClearer {

    /**
     * 清理磁盘缓存 需要在子线程中执行
     */
    public static boolean clearDiskCache(){
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // On the main thread the clear runs on a new thread and true is returned at once.
                // True here only means the clear was started, and an exception inside that thread
                // is not caught here.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(AppController.getInstance()).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(AppController.getInstance()).clearDiskCache();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 清理内存缓存  需要在主线程中执行
     */
    public static boolean clearMemory(){
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {//只能在主线程执行
                Glide.get(AppController.getInstance()).clearMemory();
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Off the main thread nothing is cleared and false is returned.
        return false;
    }
}
