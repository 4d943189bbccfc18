// Stand-in for Luban 1.1.8 (not served by the registry): compresses images to JPEG copies on a background thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Files of at most {@code ignoreBy} KB are handed back as they are. Larger ones are decoded with
 * a power-of-two sample size that brings the longer side under {@link #MAX_SIDE} px and written
 * as JPEG (quality {@link #QUALITY}) into the target dir. Each file gets its own
 * onStart/onSuccess or onError on the main thread, in the order loaded.
 */
public class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreBy = 100;
        private String targetDir;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        public Builder load(List<String> list) {
            paths.addAll(list);
            return this;
        }

        /** Size in KB up to which a file is left uncompressed. */
        public Builder ignoreBy(int size) {
            ignoreBy = size;
            return this;
        }

        public Builder setTargetDir(String dir) {
            targetDir = dir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Calls the listener with no null check, so launching without setCompressListener throws
         * on the main thread, whereas Luban's own handler simply returns when no listener is set.
         */
        public void launch() {
            final List<String> sources = new ArrayList<>(paths);
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (final String path : sources) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onStart();
                            }
                        });
                        try {
                            final File file = compress(path);
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccess(file);
                                }
                            });
                        } catch (final IOException | RuntimeException e) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(e);
                                }
                            });
                        }
                    }
                }
            }, "Luban").start();
        }

        private File compress(String path) throws IOException {
            File source = new File(path);
            if (!source.isFile()) {
                throw new IOException("no such file: " + path);
            }
            if (source.length() <= ignoreBy * 1024L) {
                return source;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(source, bounds);
            int longer = Math.max(bounds.outWidth, bounds.outHeight);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubling the sample size until the longer side fits 1280 px is this stub's own rule:
            // Luban chooses its sample size from the image's side ratio. The stub also skips the
            // rotation Luban applies to JPEGs from their EXIF orientation.
            while (longer / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(source, options);
            if (bitmap == null) {
                throw new IOException("not an image: " + path);
            }
            File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, jpeg);
            bitmap.recycle();
            File target = File.createTempFile("luban", ".jpg", dir);
            OutputStream out = new FileOutputStream(target);
            try {
                jpeg.writeTo(out);
            } finally {
                out.close();
            }
            return target;
        }

        private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
            InputStream in = new FileInputStream(file);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        }
    }
}
