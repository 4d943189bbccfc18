/*
 * Wraps a request body so that each chunk written to the network reports cumulative progress to an
 * UploadProgressListener. writeTo puts a counting ForwardingSink between the body and the sink
 * OkHttp passes in, then flushes. Length and media type are taken from the wrapped body.
 */
package com.velrotix.h5.api;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class UploadRequestBody extends RequestBody {
    private RequestBody body;
    private UploadProgressListener listener;
    private BufferedSink sink;


    public UploadRequestBody(RequestBody body, UploadProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    /**
     * Sends the raw file bytes typed as multipart/form-data; the listener must not be null,
     * because every write calls it.
     */
    public UploadRequestBody(File file, UploadProgressListener listener) {
        body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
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
    public void writeTo(BufferedSink bufferedSink) throws IOException {
        // The counting sink is created on each writeTo around the sink it is given, so a repeated
        // write (a retry, a redirect) reaches the live sink and counts from zero again.
        sink = Okio.buffer(wrapSink(bufferedSink));
        body.writeTo(sink);

        //必须调用flush，否则最后一部分数据可能不会被写入
        sink.flush();
    }

    /**
     * 写入，回调进度接口
     *
     * @param sink Sink
     * @return Sink
     */
    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            //当前写入字节数
            long bytesWritten = 0L;
            //总字节长度，避免多次调用contentLength()方法
            long contentLength = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The total is read lazily through this class's contentLength(), which asks the
                // wrapped body; a total of zero is asked for again on every write.
                if (contentLength == 0) {
                    contentLength = contentLength();
                }

                bytesWritten += byteCount;
                // Example: a 1000-byte file written as 400, 400 and 200 bytes reports 400/1000,
                // 800/1000, then 1000/1000 with done true; with an unknown length of -1, done
                // stays false.
                listener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
            }
        };
    }

    public interface UploadProgressListener {
        void onProgress(long currentBytesCount, long totalBytesCount, boolean done);
    }
}
