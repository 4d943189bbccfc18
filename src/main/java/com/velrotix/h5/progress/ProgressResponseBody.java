/*
 * Wraps a response body so that reading it reports cumulative bytes to a ProgressListener, using
 * the com.squareup.okhttp types rather than okhttp3. source() wraps the body's source once and
 * caches it, so every reader shares one running count.
 */
package com.velrotix.h5.progress;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    private ResponseBody body;
    private ProgressListener listener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public BufferedSource source() throws IOException {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(body.source()));
        }
        return bufferedSource;
    }


    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                //若读完，值为-1
                totalBytesRead += read != -1 ? read : 0;
                if (listener != null)
                    listener.onProgress(totalBytesRead, body.contentLength(), read == -1);
                return read;
            }


        };
    }
}
