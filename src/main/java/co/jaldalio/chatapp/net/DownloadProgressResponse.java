/*
 * Wraps an OkHttp response body so that every read through its source reports progress to a
 * listener: the running byte total, the length declared by the wrapped body, and whether the end
 * was reached. Media type and length are passed straight through from the wrapped body. source()
 * builds one buffered, counting source on its first call and returns that same source afterwards,
 * so the count runs across all reads of this body.
 */
package co.jaldalio.chatapp.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 包装下载响应体，读取时回调已读字节数。
 */
public class DownloadProgressResponse extends ResponseBody {

    private final ResponseBody responseBody;
    private final ProgressListener progressListener;
    /**
     * Built on the first source() call and reused after that, so every reader shares one counting
     * wrapper and one running total.
     */
    private BufferedSource bufferedSource;

    public DownloadProgressResponse(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            // The raw source is wrapped for counting before Okio buffers it. The counted figure is
            // the bytes pulled from the network, which can run ahead of what the caller has
            // consumed from the buffer.
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            // Per-wrapper total. Only one wrapper is ever built for this body, so this is the
            // total for the whole download.
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read 返回 -1 表示读完
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // The listener is optional, and reading works the same without it. A read that
                // returns -1 adds nothing, so the final callback repeats the last total with done
                // set to true.
                if (progressListener != null) {
                    // contentLength is asked of the wrapped body on every read, and OkHttp gives
                    // -1 when the length is unknown. For example, three reads of 8192, 8192 and
                    // 100 bytes report 8192, 16384 and 16484, then 16484 with done true.
                    progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }

    /**
     * bytesRead is the cumulative total, not the size of the last chunk. The call happens
     * synchronously on whichever thread reads the source.
     */
    public interface ProgressListener {
        void update(long bytesRead, long contentLength, boolean done);
    }
}
