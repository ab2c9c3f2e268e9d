/*
 * Turns stored file paths into absolute download URLs, picks avatar sources, downloads remote
 * files to local paths with progress reporting, and builds upload object keys. getOssUrl is the
 * shared entry point: the avatar helpers, every download method and getOssThumbUrl pass their path
 * through it first. Each download builds its own OkHttp client from UmengNet.install, with a
 * network interceptor that wraps the response body in DownloadProgressResponse, so percent
 * progress is reported while the body is copied to disk. Results come back through the listener
 * interfaces declared at the end, on background threads rather than the caller's thread. The
 * download variants differ in how they treat a file that already exists at the target path.
 */
package co.jaldalio.chatapp.net;

import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.utils.AvatarGenerator;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.ThreadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OssNetManager {
    public static final String TAG = "OssNetManager";
    /**
     * Upload type codes are the switch keys in getObjecyKey; each selects a storage folder and
     * file extension there.
     */
    public static final int VIDEOS_UPLOAD = 1;//视频
    public static final int AUDIOS_UPLOAD = 2;//音频
    public static final int IMAGES_NORMAL_UPLOAD = 3;//普通图片
    public static final int USERATLAS_UPLOAD = 4;//用户相册
    public static final int GROUP_ICON_UPLOAD = 5;//群图标
    public static final int FEEDBACK_UPLOAD = 6;//反馈
    public static final int REPORT_UPLOAD = 7;//举报
    public static final int IMAGES_GIF_UPLOAD = 8;//Gif图片
    public static final int AUTHER_UPLOAD = 9;//认证
    public static final int ADAPPLY_UPLOAD = 10;//申请广告图片
    public static final int PAYMENT_UPLOAD = 11;//支付
    /**
     * getObjecyKey has no branch for this code, so it returns an empty string when given it.
     */
    public static final int CHAT_FILE_UPLOAD = 12;//聊天界面文件上传

    /**
     * 获取图片在服务器的地址
     */
    public static String getOssUrl(String url) {
        // TextUtils.isEmpty also covers null, so a null or empty path yields "" instead of a URL.
        if (!TextUtils.isEmpty(url)) {
            // Paths starting with "http" (which also matches "https") are already absolute, and
            // paths starting with "/storage" are local device files, so both are returned
            // unchanged. Anything else is treated as relative to the base returned by
            // APIService.getUrl(4).
            if (!url.startsWith("http") && !url.startsWith("/storage")) {
                // substring(0, 1) cannot fail here because the empty case was handled above. The
                // slash check keeps exactly one separator: "img/a.png" and "/img/a.png" both
                // become base + "/img/a.png".
                if (url.substring(0, 1).equals("/")) {
                    return APIService.getUrl(4) + url;
                } else {
                    return APIService.getUrl(4) + "/" + url;
                }
            }
            return url;
        }
        return "";

    }

    /**
     * The return type is Object because the two branches give different things: a String URL from
     * getOssUrl, or whatever AvatarGenerator produces from the friend's nickname and user id when
     * there is no stored avatar. Callers must accept either.
     */
    public static Object getAvatarUrl(String url, FriendsInfo friend) {
        if (TextUtils.isEmpty(url)) {
            return AvatarGenerator.generateDefaultAvatar(friend.nickName, friend.userId, 200);
        }
        return getOssUrl(url);
    }

    /**
     * Same fallback as above for friend-list entries, which expose nickName and userId as fields.
     */
    public static Object getAvatarUrl(String url, FriendListBean.DataBean.FriendsListBean friend) {
        if (TextUtils.isEmpty(url)) {
            return AvatarGenerator.generateDefaultAvatar(friend.nickName, friend.userId, 200);
        }
        return getOssUrl(url);
    }

    /**
     * Same fallback for FriendInfo.DataBean, which exposes the name and id through getters.
     */
    public static Object getAvatarUrl(String url, FriendInfo.DataBean friend) {
        if (TextUtils.isEmpty(url)) {
            return AvatarGenerator.generateDefaultAvatar(friend.getNickName(), friend.getUserId(), 200);
        }
        return getOssUrl(url);
    }

    /**
     * For the current user's avatar the fallback reads nickName and userId from SharedPrefsHelper,
     * using "" when either is missing.
     */
    public static Object getMineAvatar(String url) {
        if (TextUtils.isEmpty(url)) {
            return AvatarGenerator.generateDefaultAvatar(SharedPrefsHelper.getValue("nickName", ""),
                SharedPrefsHelper.getValue("userId", ""), 200);
        }
        return getOssUrl(url);
    }

    /**
     * 下载文件到本地，已存在的文件会被覆盖
     */
    public static void downLoadFileAsync(String url, final String downPath, final OnDownloadProgressListener onDownloadProgressListener) {
        // The URL is resolved on the caller's thread; the network work is submitted to the shared
        // fixed pool. The pool thread only builds and enqueues the call, so the transfer itself
        // runs on OkHttp's dispatcher threads.
        final String downUrl = getOssUrl(url);
        Log.d("splash", "下载地址= " + downUrl);
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {

                    Request request = new Request.Builder().url(downUrl).build();
                    // Percent is computed as 100 * bytesRead / contentLength, multiplying first so
                    // integer division does not round to zero. For example, 512000 of 2048000
                    // bytes gives 25. Nothing is reported when the length is unknown (zero or
                    // negative).
                    DownloadProgressResponse.ProgressListener progressListener = (bytesRead, contentLength, done) -> {
                        if (contentLength > 0) {
                            int progress = (int) ((100 * bytesRead) / contentLength);

                            if (onDownloadProgressListener != null) {
                                onDownloadProgressListener.onProgress(progress);
                            }

                        }
                    };
                    // A new client is built for every download so that this download's progress
                    // listener can be attached. The network interceptor swaps in a
                    // DownloadProgressResponse body, so progress fires as the copy loop in
                    // onResponse reads the stream.
                    OkHttpClient client = UmengNet.install(new OkHttpClient.Builder())
                        .addNetworkInterceptor(new Interceptor() {
                            @Override
                            public Response intercept(Chain chain) throws IOException {
                                Response originalResponse = chain.proceed(chain.request());
                                return originalResponse.newBuilder()
                                    .body(new DownloadProgressResponse(originalResponse.body(), progressListener))
                                    .build();
                            }
                        })
                        .build();

                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (onDownloadProgressListener != null) {
                                onDownloadProgressListener.onFailed();
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            InputStream is = null;
                            byte[] buf = new byte[2048];
                            int len = 0;
                            FileOutputStream fos = null;
                            try {
                                // Non-2xx responses are closed and reported as failures before any
                                // file is touched.
                                if (!response.isSuccessful()) {
                                    response.close();
                                    onDownloadProgressListener.onFailed();
                                    return;
                                }
                                is = response.body().byteStream();
                                File file = new File(downPath);
                                // Any existing file is removed first, so this variant always
                                // fetches fresh content and overwrites what was there.
                                if (file.exists()) {
                                    file.delete();
                                }
                                // Parent directories are created so that opening the output stream
                                // does not fail on a new folder path.
                                file.getParentFile().mkdirs();
                                fos = new FileOutputStream(file);
                                // The copy loop reads in 2048-byte chunks. Reading is what drives
                                // the progress callbacks set up above.
                                while ((len = is.read(buf)) != -1) {
                                    fos.write(buf, 0, len);
                                }
                                fos.flush();
                                onDownloadProgressListener.onSuccess(downPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A non-null fos means the output file was opened, so a partly
                                // written file is deleted before reporting failure.
                                if (fos != null) {
                                    new File(downPath).delete();
                                }
                                onDownloadProgressListener.onFailed();
                            } finally {
                                // Both streams are closed in finally, whether the copy succeeded
                                // or threw.
                                try {
                                    if (is != null)
                                        is.close();
                                    if (fos != null)
                                        fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // The outer catch covers failures before the call is enqueued. For example,
                    // OkHttp's Request.Builder.url rejects a string that is not a valid HTTP URL,
                    // such as the "" getOssUrl returns for an empty path.
                    e.printStackTrace();
                    onDownloadProgressListener.onFailed();
                }
            }
        });
    }

    public static void downLoadFileAsyncWithCheck(String url, final String downPath, final OnDownloadProgressListener onDownloadProgressListener) {
        // This variant checks the remote size before deciding whether a download is needed at all.
        final String downUrl = getOssUrl(url);
        Log.d("splash", "下载地址= " + downUrl);
        ThreadUtil.getInstance().getFixedThreadPool().execute(() -> {
            try {
                File destFile = new File(downPath);
                // -1 means the server size is unknown; every comparison below requires a positive
                // value before trusting it.
                long remoteFileLength = -1L;

                // HEAD 请求获取服务器文件大小，用于校验本地文件是否完整
                Request headRequest = new Request.Builder().url(downUrl).head().build();
                // The HEAD request runs synchronously on the pool thread through the shared
                // UmengNet.client(), and must finish before the local file is judged.
                Response headResponse = UmengNet.client().newCall(headRequest).execute();
                if (headResponse.isSuccessful()) {
                    if (headResponse.header("Content-Length") != null) {
                        // Long.parseLong throws on a malformed header value; the outer catch turns
                        // that into onFailed.
                        remoteFileLength = Long.parseLong(headResponse.header("Content-Length"));
                    }
                }
                // The HEAD response is closed whether or not it succeeded, to release its
                // connection.
                headResponse.close();

                // Cases: a non-empty local file whose size equals a known server size counts as
                // complete and succeeds with no transfer, e.g. 1048576 local vs 1048576 remote. A
                // size mismatch, e.g. 600000 vs 1048576, deletes the file and downloads again. An
                // empty file is always deleted. A non-empty file with unknown server size is kept
                // here, and the new FileOutputStream truncates it.
                if (destFile.exists() && destFile.length() > 0 && remoteFileLength > 0) {
                    if (destFile.length() == remoteFileLength) {
                        Log.d("download", "本地已有完整文件，大小=" + destFile.length());
                        if (onDownloadProgressListener != null) {
                            onDownloadProgressListener.onSuccess(downPath);
                        }
                        return;
                    } else {
                        Log.d("download", "本地文件不完整，删除后重新下载 本地=" + destFile.length() + " 服务器=" + remoteFileLength);
                        destFile.delete();
                    }
                } else if (destFile.exists() && destFile.length() == 0) {
                    destFile.delete();
                }

                Request request = new Request.Builder().url(downUrl).build();
                DownloadProgressResponse.ProgressListener progressListener = (bytesRead, contentLength, done) -> {
                    if (contentLength > 0) {
                        int progress = (int) ((100 * bytesRead) / contentLength);
                        if (onDownloadProgressListener != null) {
                            onDownloadProgressListener.onProgress(progress);
                        }
                    }
                };

                OkHttpClient client = UmengNet.install(new OkHttpClient.Builder())
                    .addNetworkInterceptor(chain -> {
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                            .body(new DownloadProgressResponse(originalResponse.body(), progressListener))
                            .build();
                    })
                    .build();

                // Copied into a final local so the anonymous Callback can read it.
                final long finalRemoteFileLength = remoteFileLength;
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (onDownloadProgressListener != null) {
                            onDownloadProgressListener.onFailed();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is written only when the status is successful and a body
                        // exists; otherwise the response is closed and reported as a failure.
                        if (response.isSuccessful() && response.body() != null) {
                            InputStream is = null;
                            FileOutputStream fos = null;
                            File file = null;
                            try {
                                is = response.body().byteStream();
                                // contentLength from the GET body is -1 when the server sends no
                                // length. It is used only as a fallback for the size check.
                                long total = response.body().contentLength();
                                file = new File(downPath);
                                file.getParentFile().mkdirs();
                                fos = new FileOutputStream(file);

                                byte[] buf = new byte[2048];
                                int len = 0;
                                // writtenBytes counts the bytes actually copied, so the final size
                                // check does not depend on File.length.
                                long writtenBytes = 0;
                                while ((len = is.read(buf)) != -1) {
                                    fos.write(buf, 0, len);
                                    writtenBytes += len;
                                }
                                fos.flush();

                                // The HEAD size is preferred, with the GET length as a fallback.
                                // For example, HEAD -1 and body 5000 give an expected size of
                                // 5000. If both are unknown, expectedSize is not positive and the
                                // download is accepted without a size check.
                                long expectedSize = finalRemoteFileLength > 0 ? finalRemoteFileLength : total;
                                // A truncated or oversized transfer deletes the file and reports
                                // failure, so the next call with this method will fetch it again.
                                if (expectedSize > 0 && writtenBytes != expectedSize) {
                                    Log.d("download", "下载完成但文件大小不一致，删除 本地=" + writtenBytes + " 服务器=" + expectedSize);
                                    file.delete();
                                    if (onDownloadProgressListener != null) {
                                        onDownloadProgressListener.onFailed();
                                    }
                                } else {
                                    if (onDownloadProgressListener != null) {
                                        onDownloadProgressListener.onSuccess(downPath);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any exception during the copy removes whatever was written at
                                // downPath.
                                if (new File(downPath).exists()) {
                                    new File(downPath).delete();
                                }
                                if (onDownloadProgressListener != null) {
                                    onDownloadProgressListener.onFailed();
                                }
                            } finally {
                                // Each stream is closed in its own try, so an error closing the
                                // input cannot stop the output from being closed.
                                if (is != null) {
                                    try {
                                        is.close();
                                    } catch (IOException e) {
                                    }
                                }
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                    }
                                }
                            }
                        } else {
                            response.close();
                            if (onDownloadProgressListener != null) {
                                onDownloadProgressListener.onFailed();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                if (onDownloadProgressListener != null) {
                    onDownloadProgressListener.onFailed();
                }
            }
        });
    }

    /**
     * 可取消的下载，本地已存在文件时直接回调成功
     */
    public static void downLoadFileAsyncCancel(String url, final String downPath, final OnDownloadProgressCancelListener onDownloadProgressListener) {
        // Unlike downLoadFileAsync, this variant lets the caller cancel the transfer and keeps an
        // existing file instead of replacing it.
        final String downUrl = getOssUrl(url);
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {

                    Request request = new Request.Builder().url(downUrl).build();
                    DownloadProgressResponse.ProgressListener progressListener = (bytesRead, contentLength, done) -> {
                        if (contentLength > 0) {
                            int progress = (int) ((100 * bytesRead) / contentLength);

                            if (onDownloadProgressListener != null) {
                                onDownloadProgressListener.onProgress(progress);
                            }

                        }
                    };
                    OkHttpClient client = UmengNet.install(new OkHttpClient.Builder())
                        .addNetworkInterceptor(new Interceptor() {
                            @Override
                            public Response intercept(Chain chain) throws IOException {
                                Response originalResponse = chain.proceed(chain.request());
                                return originalResponse.newBuilder()
                                    .body(new DownloadProgressResponse(originalResponse.body(), progressListener))
                                    .build();
                            }
                        })
                        .build();
                    // The Call is handed to the listener through cancel(call) before it is
                    // enqueued, so the caller can hold it and cancel later. OkHttp reports a
                    // cancelled call through onFailure, or as a read error in onResponse that the
                    // catch block turns into onFailed.
                    Call call = client.newCall(request);
                    if (onDownloadProgressListener != null) {
                        onDownloadProgressListener.cancel(call);
                    }
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (onDownloadProgressListener != null) {
                                onDownloadProgressListener.onFailed();
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            InputStream is = null;
                            byte[] buf = new byte[2048];
                            int len = 0;
                            FileOutputStream fos = null;
                            try {
                                if (!response.isSuccessful()) {
                                    response.close();
                                    onDownloadProgressListener.onFailed();
                                    return;
                                }
                                is = response.body().byteStream();
                                File file = new File(downPath);
                                // The existence check happens only after the response has arrived,
                                // so the request is still sent. An existing file is left untouched
                                // and success is reported anyway; the unread body is closed in
                                // finally.
                                if (!file.exists()) {
                                    file.getParentFile().mkdirs();
                                    fos = new FileOutputStream(file);
                                    while ((len = is.read(buf)) != -1) {
                                        fos.write(buf, 0, len);
                                    }
                                    fos.flush();
                                }
                                onDownloadProgressListener.onSuccess(downPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // As above, only a file this call opened for writing is deleted on
                                // error. A file that already existed is never removed here.
                                if (fos != null) {
                                    new File(downPath).delete();
                                }
                                onDownloadProgressListener.onFailed();
                            } finally {
                                try {
                                    if (is != null)
                                        is.close();
                                    if (fos != null)
                                        fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    onDownloadProgressListener.onFailed();
                }
            }
        });
    }

    /**
     * 下载文件，本地已存在时直接回调成功
     */
    public static void downLoadFile(String url, final String downPath, final OnDownloadProgressListener onDownloadProgressListener) {
        // The existence check runs synchronously on the caller's thread before any network work.
        // Any existing file, even an empty one, counts as done.
        File downFile = new File(downPath);
        if (downFile.exists()) {
            if (onDownloadProgressListener != null) {
                onDownloadProgressListener.onSuccess(downPath);
            }
            return;
        }
        final String downUrl = getOssUrl(url);
        // Explicit User-Agent and Accept headers are added to every request made by this method.
        Request request = new Request.Builder()
                .url(downUrl)
                .addHeader("User-Agent", "Mozilla/5.0 Android")
                .addHeader("Accept", "*/*")
                .build();
        DownloadProgressResponse.ProgressListener progressListener = (bytesRead, contentLength, done) -> {
            if (contentLength > 0) {
                int progress = (int) ((100 * bytesRead) / contentLength);

                if (onDownloadProgressListener != null) {
                    onDownloadProgressListener.onProgress(progress);
                }

            }
        };
        // This client sets its own timeouts (15 s to connect, 20 s per read) and follows HTTP and
        // HTTPS redirects before the body is written.
        OkHttpClient client = UmengNet.install(new OkHttpClient.Builder())
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .addInterceptor(new Interceptor() {
                    // As an application interceptor, this runs after the network interceptor has
                    // wrapped the body. It turns non-2xx responses into an IOException, so they
                    // arrive in onFailure and onResponse only ever sees successful responses.
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        if (!response.isSuccessful()) {
                            response.close();
                            throw new IOException("HTTP error: " + response.code());
                        }
                        return response;
                    }
                })
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .body(new DownloadProgressResponse(originalResponse.body(), progressListener))
                                .build();
                    }
                })
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are logged with their message and then reported to the listener if one
                // was given.
                if (e != null) {
                    Log.d("download", "failed: " + e.getMessage());
                }
                if (onDownloadProgressListener != null) {
                    onDownloadProgressListener.onFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The parent folder is created only when it is missing. getParentFile can be null
                // for a bare file name, hence the null check.
                File parent = downFile.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // try-with-resources closes both streams in reverse order even when writing fails.
                // The 8192-byte buffer is larger than the 2048 used by the other variants.
                try (InputStream is = response.body().byteStream();
                     FileOutputStream fos = new FileOutputStream(downFile)) {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    if (onDownloadProgressListener != null) {
                        onDownloadProgressListener.onSuccess(downPath);
                    }
                } catch (Exception e) {
                    Log.d("download", "write file failed: " + e.getMessage());
                    // On a write failure the partial file is deleted, so the existence shortcut at
                    // the top will not treat it as complete next time.
                    downFile.delete();
                    if (onDownloadProgressListener != null) {
                        onDownloadProgressListener.onFailed();
                    }
                }
            }
        });
    }

    /**
     * Builds a storage key of the form folder/userId/md5(random UUID).ext. For VIDEOS_UPLOAD with
     * stored userId "42", the result is "chat/videos/42/" + md5 + ".mp4". A fresh UUID per call
     * keeps keys distinct for repeated uploads by the same user. Codes with no case return "".
     */
    private String getObjecyKey(int uploadType) {
        StringBuffer objectKey = new StringBuffer();
        switch (uploadType) {
            case VIDEOS_UPLOAD: // 传视频
                objectKey.append("chat/videos/");
                objectKey.append(SharedPrefsHelper.getValue("userId", ""));
                objectKey.append("/");
                objectKey.append(StringHandler.md5(UUID.randomUUID().toString()));
                objectKey.append(".mp4");
                break;
            case AUDIOS_UPLOAD: // 传音频
                objectKey.append("chat/audios/");
                objectKey.append(SharedPrefsHelper.getValue("userId", ""));
                objectKey.append("/");
                objectKey.append(StringHandler.md5(UUID.randomUUID().toString()));
                objectKey.append(".amr");
                break;
            // Regular images and GIFs share the chat/images/ folder and differ only in extension.
            case IMAGES_NORMAL_UPLOAD: // 传图片 ！= 头像
                objectKey.append("chat/images/");
                objectKey.append(SharedPrefsHelper.getValue("userId", ""));
                objectKey.append("/");
                objectKey.append(StringHandler.md5(UUID.randomUUID().toString()));
                objectKey.append(".png");
                break;
            // USERATLAS_UPLOAD keys go under app_avatar/ rather than a chat folder.
            case USERATLAS_UPLOAD: // 传用户头像
                objectKey.append("app_avatar/");
                objectKey.append(SharedPrefsHelper.getValue("userId", ""));
                objectKey.append("/");
                objectKey.append(StringHandler.md5(UUID.randomUUID().toString()));
                objectKey.append(".png");
                break;
            case GROUP_ICON_UPLOAD: // 传群图标
                objectKey.append("group/groupIcon/");
                objectKey.append(SharedPrefsHelper.getValue("userId", ""));
                objectKey.append("/");
                objectKey.append(StringHandler.md5(UUID.randomUUID().toString()));
                objectKey.append(".png");
                break;
            case FEEDBACK_UPLOAD: // 反馈
                objectKey.append("feedback/");
                objectKey.append(SharedPrefsHelper.getValue("userId", ""));
                objectKey.append("/");
                objectKey.append(StringHandler.md5(UUID.randomUUID().toString()));
                objectKey.append(".png");
                break;
            case REPORT_UPLOAD: // 举报
                objectKey.append("report/");
                objectKey.append(SharedPrefsHelper.getValue("userId", ""));
                objectKey.append("/");
                objectKey.append(StringHandler.md5(UUID.randomUUID().toString()));
                objectKey.append(".png");
                break;
            case IMAGES_GIF_UPLOAD: // 传图片
                objectKey.append("chat/images/");
                objectKey.append(SharedPrefsHelper.getValue("userId", ""));
                objectKey.append("/");
                objectKey.append(StringHandler.md5(UUID.randomUUID().toString()));
                objectKey.append(".gif");
                break;
            case AUTHER_UPLOAD: // 传申请认证
                objectKey.append("autonym/");
                objectKey.append(SharedPrefsHelper.getValue("userId", ""));
                objectKey.append("/");
                objectKey.append(StringHandler.md5(UUID.randomUUID().toString()));
                objectKey.append(".png");
                break;
            case ADAPPLY_UPLOAD: // 传申请广告
                objectKey.append("apllyAd/");
                objectKey.append(SharedPrefsHelper.getValue("userId", ""));
                objectKey.append("/");
                objectKey.append(StringHandler.md5(UUID.randomUUID().toString()));
                objectKey.append(".png");
                break;
            case PAYMENT_UPLOAD: // 传支付图片
                objectKey.append("payment/");
                objectKey.append(SharedPrefsHelper.getValue("userId", ""));
                objectKey.append("/");
                objectKey.append(StringHandler.md5(UUID.randomUUID().toString()));
                objectKey.append(".png");
                break;
        }
        return objectKey.toString();
    }

    /**
     * Callback contract for video transfers: percent progress, then either success (with the local
     * path, remote URL and a duration string) or failure.
     */
    public interface OnVideoProgressListener {
        public void onProgress(int percent);

        public void onSuccess(String destPath, String url, String videoDurationStr);

        public void onFailed();
    }

    /**
     * Like OnVideoProgressListener, without the duration string.
     */
    public interface OnProgressListener {
        public void onProgress(int percent);

        public void onSuccess(String destPath, String url);

        public void onFailed();
    }

    /**
     * Used by downLoadFileAsync, downLoadFileAsyncWithCheck and downLoadFile. onProgress receives
     * 0 to 100, and onSuccess receives the local path that was written or already present. Calls
     * come from pool or OkHttp threads, so UI work must be posted to the main thread.
     */
    public interface OnDownloadProgressListener {
        public void onProgress(int percent);

        public void onSuccess(String path);

        public void onFailed();
    }

   /**
    * Adds cancel(Call), which downLoadFileAsyncCancel invokes once with the live call just before
    * enqueueing it.
    */
   public interface OnDownloadProgressCancelListener {
        public void onProgress(int percent);

        public void onSuccess(String path);

        public void onFailed();

        void cancel(Call call);
    }

    /**
     * Builds its result only from getOssUrl(path) and logs it; the width and height arguments play
     * no part in the returned string.
     */
    public static String getOssThumbUrl(String path, int width, int height) {
        StringBuilder builder = new StringBuilder(getOssUrl(path));
        Log.d("splash", "图片 url = " + builder.toString());
        return builder.toString();
    }

}
