// Stand-in for Luban 1.1.8 (not served by the registry): the callback of one compression, called on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    /** Gets the compressed copy, or the source itself when it was small enough. */
    void onSuccess(File file);

    void onError(Throwable e);
}
