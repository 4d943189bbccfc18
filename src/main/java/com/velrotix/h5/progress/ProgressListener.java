/*
 * Receives bytes read so far, the body's length and whether reading ended.
 */
package com.velrotix.h5.progress;

public interface ProgressListener {
    void onProgress(long bytesRead, long contentLength, boolean done);
}
