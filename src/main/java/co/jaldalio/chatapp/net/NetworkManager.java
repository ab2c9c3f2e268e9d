/*
 * Builds and caches Retrofit clients per base URL, each backed by an OkHttpClient whose first
 * interceptor stamps device, app, language, login-token and trace headers on every request,
 * followed by the re-login, update and logging interceptors. The singleton keeps two caches: one
 * for ordinary clients and one for clients made through the isMember overload, which may send the
 * member token and user id instead. setSubscribe runs a Retrofit Call on the IO scheduler and
 * reports the body or an HttpResponseException on the main thread, logging the outcome. The nested
 * HttpStatusLogger gathers the logging interceptor's lines per thread and writes each request's
 * block at INFO or DEBUG depending on the HTTP status and the body's code.
 */
package co.jaldalio.chatapp.net;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.Constact;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.message.Crypto;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.utils.ApkUtils;
import co.jaldalio.chatapp.utils.Base64Utils;
import co.jaldalio.chatapp.utils.LanguageUtil;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.ReLoginInterceptor;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.UpdateInterceptor;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observer;
import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class NetworkManager {

    /**
     * Created lazily by getInstance; cancel clears it so the next call builds a manager with empty
     * client caches.
     */
    private static NetworkManager mInstance;
    /**
     * Clients built with isMember false, keyed by base URL.
     */
    private Map<String, Retrofit> mClients = new HashMap<>();
    /**
     * Clients from the two-argument getRetrofit, keyed by base URL only: the isMember flag of the
     * first call for an address is built into the client, and later calls for that address get the
     * same client whatever flag they pass.
     */
    private Map<String, Retrofit> mChangeClients = new HashMap<>();
    private static final String TAG = "NetworkManager";
    /** 长日志按段输出时每段的字符数 */
    private static final int LOG_CHUNK_CHARS = 900;
    /**
     * One shared generator serves trace ids for all threads.
     */
    private static final SecureRandom TRACE_RANDOM = new SecureRandom();
    /**
     * Lowercase hex digits indexed by a nibble value in generateTraceId.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private NetworkManager() {

    }

    /**
     * Synchronized so two threads calling at once cannot each create their own manager and client
     * caches.
     */
    public static synchronized NetworkManager getInstance() {
        if (null == mInstance) {
            mInstance = new NetworkManager();
        }
        return mInstance;

    }

    /**
     * Returns the cached client for this base URL or builds one that sends the ordinary token;
     * synchronized so one address never gets two clients.
     */
    public synchronized Retrofit getRetrofit(String address) {
        if (mClients.containsKey(address)) {
            return mClients.get(address);
        } else {
            mClients.put(address, generateRetrofit(address, false));
            return mClients.get(address);
        }
    }

    /**
     * With isMember true, requests send the memberToken and memberUserId preferences instead of
     * token and userId.
     */
    public synchronized Retrofit getRetrofit(String address, boolean isMember) {
        if (mChangeClients.containsKey(address)) {
            return mChangeClients.get(address);
        } else {
            mChangeClients.put(address, generateRetrofit(address, isMember));
            return mChangeClients.get(address);
        }
    }

    private Retrofit generateRetrofit(String address, boolean isMember) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(address)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(getOkHttpClient(address, isMember))
                .build();
        return retrofit;
    }

    /**
     * Every client gets 30-second connect, write and read timeouts. Application interceptors run
     * in the order added, so the header interceptor rewrites the request before the re-login and
     * update interceptors see it, and the logging interceptor, added last, logs the request with
     * all headers in place.
     */
    private OkHttpClient getOkHttpClient(String address, boolean isMember) {
        OkHttpClient.Builder builder = UmengNet.install(new OkHttpClient.Builder());
        OkHttpClient client = builder
                .connectTimeout(getTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(getTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(getTimeout(), TimeUnit.MILLISECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Headers are built inside the interceptor rather than once on the client,
                        // so a token saved to preferences after the client was built is sent on
                        // the next call.
                        Request.Builder requestBuilder = chain.request().newBuilder();
                        requestBuilder.addHeader("brand-name", android.os.Build.BRAND);
                        requestBuilder.addHeader("device-name", android.os.Build.MODEL);
                        requestBuilder.addHeader("device-alias", android.os.Build.USER);
                        requestBuilder.addHeader("Sdk-Version", Build.VERSION.RELEASE);
                        requestBuilder.addHeader("device-id", PhoneUtil.getDeviceId(MyApplication.getInstance()));
                        requestBuilder.addHeader("device-os", "Android");
                        requestBuilder.addHeader("app-versionname", APIService.versionName);
                        requestBuilder.addHeader("app-version", ApkUtils.getVersionName(MyApplication.getInstance()));
                        requestBuilder.addHeader("token",
                                isMember ? SharedPrefsHelper.getValue("memberToken", "") : SharedPrefsHelper.getValue("token", ""));
                        requestBuilder.addHeader("userId",
                                isMember ? SharedPrefsHelper.getValue("memberUserId", "") : SharedPrefsHelper.getValue("userId", ""));
                        requestBuilder.addHeader("language", LanguageUtil.localLanguage());
                        requestBuilder.addHeader("app-name", APIService.AppName);
                        requestBuilder.addHeader("download-platform", APIService.platform);
                        requestBuilder.addHeader("app-origin", APIService.pushOrigin);
                        // Each request gets a fresh 32-hex-character id.
                        requestBuilder.addHeader("X-Trace-Id", generateTraceId());
                        // Only paths containing /sync/ get the v=2 header, plus a pk header when
                        // an RSA public key is stored: the key is turned into PEM form by Crypto
                        // and then Base64 encoded. An empty stored key skips pk but v is still
                        // sent.
                        if (chain.request().url().encodedPath().contains("/sync/")) {
                            String publiceKeyRSA = SharedPrefsHelper.getValue("PubliceKeyRSA", "");
                            if (!TextUtils.isEmpty(publiceKeyRSA)) {
                                String publicKey = Crypto.createPemPublicKey(publiceKeyRSA);
                                requestBuilder.addHeader("pk", Base64Utils.encode(publicKey.getBytes()));
                            }
                            requestBuilder.addHeader("v", "2");
                        }

                        return chain.proceed(requestBuilder.build());
                    }
                })
                .addInterceptor(ReLoginInterceptor.getInstance())
                .addInterceptor(UpdateInterceptor.getInstance())
                .addInterceptor(
                        new HttpLoggingInterceptor(new HttpStatusLogger())
                                .setLevel(APIService.HTTP_LOG
                                        ? HttpLoggingInterceptor.Level.BODY
                                        : HttpLoggingInterceptor.Level.NONE)
                )
                .build();

        return client;

    }


    /** 生成 32 位十六进制随机 Trace Id（字节不全为 0） */
    public static String generateTraceId() {
        byte[] id = new byte[16];
        // Draws 16 random bytes and draws again only when every byte is zero, so the id is never
        // all zeros.
        for (; ; ) {
            TRACE_RANDOM.nextBytes(id);
            for (byte b : id) {
                if (b != 0) {
                    char[] out = new char[32];
                    for (int i = 0; i < 16; i++) {
                        // The & 0xff mask turns signed bytes such as -1 into 255, keeping both
                        // table indexes in 0..15; e.g. byte 0xAB gives 171, so HEX[10] and HEX[11]
                        // produce "ab".
                        int v = id[i] & 0xff;
                        out[i * 2] = HEX[v >>> 4];
                        out[i * 2 + 1] = HEX[v & 0x0f];
                    }
                    return new String(out);
                }
            }
        }
    }

    /**
     * Shared by all three timeouts: 30,000 ms.
     */
    private int getTimeout() {
        return 30 * 1000;
    }

    private Cache getCache() {
        return new Cache(new File(getCacheFile()), 10 * 1024 * 1024);
    }

    private String getCacheFile() {
        return Constact.getFileBasePath() + "/cache";
    }

    /**
     * The Single's body runs only when subscribed: the blocking execute happens on the IO
     * scheduler and the observer is notified on the Android main thread. A null call or observer
     * skips everything and returns null, so callers must handle a null Subscription.
     */
    public static <T> Subscription setSubscribe(Call<T> call, Observer<T> observer) {
        if (call != null && observer != null) {
            Single<T> rxCall = Single.create(new Single.OnSubscribe<T>() {
                @Override
                public void call(SingleSubscriber<? super T> singleSubscriber) {
                    String url = requestUrl(call);
                    try {
                        retrofit2.Response<T> response = call.execute();
                        // Success logging depends on HTTP_LOG, while failures below are logged
                        // regardless.
                        if (response.isSuccessful()) {
                            if (APIService.HTTP_LOG) {
                                logApiResult(true, "API Response <-- " + response.code() + " " + url);
                            }
                            singleSubscriber.onSuccess(response.body());
                        } else {
                            // The error body is read into a string once, logged, and carried in
                            // the HttpResponseException together with the status code and message.
                            ResponseBody raw = response.errorBody();
                            String body = raw == null ? "" : raw.string();
                            logApiResult(false,
                                    "API Response Failed <-- " + response.code() + " " + url + "\nraw body: " + body);
                            singleSubscriber.onError(new HttpResponseException(
                                    response.code(), response.message(), body));
                        }
                    } catch (Exception e) {
                        // Transport and conversion exceptions reach the observer unchanged, after
                        // a DEBUG log with the stack trace.
                        Log.d(TAG, "API Request Failed --> " + url + " : " + e.getMessage(), e);
                        singleSubscriber.onError(e);
                    }
                }
            });
            return rxCall
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
        return null;
    }

    /** API 请求结果日志：长文分段输出，成功用 INFO，失败用 DEBUG */
    private static void logApiResult(boolean success, String content) {
        logChunked(TAG, success, content);
    }

    /**
     * Text over 900 chars is cut into consecutive 900-char pieces, each its own log call so no
     * single entry grows too long; e.g. 2000 chars become pieces of 900, 900 and 200. Null content
     * logs nothing.
     */
    private static void logChunked(String tag, boolean info, String content) {
        if (content == null) {
            return;
        }
        int len = content.length();
        if (len <= LOG_CHUNK_CHARS) {
            if (info) {
                Log.i(tag, content);
            } else {
                Log.d(tag, content);
            }
            return;
        }
        for (int i = 0; i < len; i += LOG_CHUNK_CHARS) {
            String chunk = content.substring(i, Math.min(len, i + LOG_CHUNK_CHARS));
            if (info) {
                Log.i(tag, chunk);
            } else {
                Log.d(tag, chunk);
            }
        }
    }

    /**
     * Any failure while reading the request URL yields "unknown url", so building a log message
     * never breaks the call.
     */
    private static String requestUrl(Call<?> call) {
        try {
            return call.request().url().toString();
        } catch (Throwable ignored) {
            return "unknown url";
        }
    }

    /**
     * 按请求缓冲 HTTP 日志行，请求结束时统一输出到 logcat。
     * HTTP 状态 200 且业务 code 缺失或为 200 时用 INFO，其余用 DEBUG。
     */
    private static final class HttpStatusLogger implements HttpLoggingInterceptor.Logger {
        private static final String HTTP_LOG_TAG = "HttpLog";
        private static final int MAX_BODY_LOG_CHARS = 4096;
        /**
         * Matches a "code" field whether its number is quoted or not, e.g. "code": "401" or
         * "code":200.
         */
        private static final java.util.regex.Pattern BIZ_CODE =
                java.util.regex.Pattern.compile("\"code\"\\s*:\\s*\"?(\\d+)\"?");

        private final ThreadLocal<List<String>> buffer = new ThreadLocal<>();
        private final ThreadLocal<Integer> httpCode = new ThreadLocal<>();
        private final ThreadLocal<String> requestUrl = new ThreadLocal<>();

        @Override
        public void log(String message) {
            if (message == null) {
                return;
            }
            // A new request line first emits whatever this thread left unflushed, so two requests'
            // blocks never merge.
            if (message.startsWith("--> ") && !message.startsWith("--> END")) {
                flush();
                String url = parseRequestUrl(message);
                if (url != null) {
                    requestUrl.set(url);
                }
            }
            List<String> lines = buffer.get();
            if (lines == null) {
                lines = new ArrayList<>();
                buffer.set(lines);
            }
            lines.add(message);
            // Only response status lines and HTTP FAILED lines yield a code; other lines leave the
            // stored status as it was.
            Integer code = parseHttpCode(message);
            if (code != null) {
                httpCode.set(code);
            }
            // Response status lines also carry a URL, which replaces the one taken from the
            // request line for labelling this block.
            if (message.startsWith("<-- ") && !message.startsWith("<-- END")
                    && !message.startsWith("<-- HTTP FAILED")) {
                String url = parseResponseUrl(message);
                if (url != null) {
                    requestUrl.set(url);
                }
            }
            // The end of the response or a transport failure closes the block and emits it.
            if (message.startsWith("<-- END HTTP") || message.startsWith("<-- HTTP FAILED")) {
                flush();
            }
        }

        /**
         * Picks one level for the whole block, then logs each line under HttpLog: lines over 4096
         * chars are replaced by the URL, their length and their first 180 chars, and shorter body
         * lines get the URL prefixed so they can be matched to their request. The list is emptied
         * and status and URL cleared afterward.
         */
        private void flush() {
            List<String> lines = buffer.get();
            if (lines == null || lines.isEmpty()) {
                httpCode.remove();
                requestUrl.remove();
                return;
            }
            boolean ok = isSuccessLog(lines, httpCode.get());
            String url = requestUrl.get();
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i);
                if (line.length() > MAX_BODY_LOG_CHARS) {
                    line = (TextUtils.isEmpty(url) ? "" : url + " ")
                            + "body " + line.length() + " chars omitted, head="
                            + line.substring(0, Math.min(180, line.length()));
                } else if (isResponseBodyLine(line) && !TextUtils.isEmpty(url)) {
                    line = url + " " + line;
                }
                logChunked(HTTP_LOG_TAG, ok, line);
            }
            lines.clear();
            httpCode.remove();
            requestUrl.remove();
        }

        /** 判断是否为响应体行（JSON），输出时给它补上 URL */
        private static boolean isResponseBodyLine(String line) {
            if (TextUtils.isEmpty(line)) {
                return false;
            }
            if (line.startsWith("-->") || line.startsWith("<--")) {
                return false;
            }
            char first = line.charAt(0);
            return first == '{' || first == '['
                    || line.contains("\"code\"") || line.contains("\"data\"");
        }

        private static String parseRequestUrl(String line) {
            if (line == null || !line.startsWith("--> ")) {
                return null;
            }
            String[] parts = line.split(" ");
            if (parts.length < 3) {
                return null;
            }
            String url = parts[2];
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return url;
            }
            return null;
        }

        private static String parseResponseUrl(String line) {
            if (line == null || !line.startsWith("<-- ")) {
                return null;
            }
            String[] parts = line.split(" ");
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i];
                if (part.startsWith("http://") || part.startsWith("https://")) {
                    return part;
                }
            }
            return null;
        }

        /** HTTP=200 且业务 json code 缺失或为 200 时才算成功 */
        private static boolean isSuccessLog(List<String> lines, Integer httpStatus) {
            if (httpStatus == null || httpStatus != HttpURLConnection.HTTP_OK) {
                return false;
            }
            Integer bizCode = parseBizCode(lines);
            return bizCode == null || bizCode == BaseModel.CODE_OK;
        }

        /**
         * Called for every buffered line. Reads the digits right after "<-- ", e.g. "<-- 404 Not
         * Found ..." gives 404; no digits there gives null.
         */
        private static Integer parseHttpCode(String firstLine) {
            if (firstLine.startsWith("<-- HTTP FAILED")) {
                return -1;
            }
            if (!firstLine.startsWith("<-- ") || firstLine.startsWith("<-- END")) {
                return null;
            }
            int end = 4;
            while (end < firstLine.length() && Character.isDigit(firstLine.charAt(end))) {
                end++;
            }
            if (end == 4) {
                return null;
            }
            try {
                return Integer.parseInt(firstLine.substring(4, end));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        /**
         * Joins the block without separators and returns the first "code" value anywhere in it, so
         * a match in an earlier line wins over one in the body.
         */
        private static Integer parseBizCode(List<String> lines) {
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < lines.size(); i++) {
                all.append(lines.get(i));
            }
            java.util.regex.Matcher matcher = BIZ_CODE.matcher(all);
            if (!matcher.find()) {
                return null;
            }
            try {
                return Integer.parseInt(matcher.group(1));
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    /**
     * Drops the singleton so the next getInstance builds a manager with empty caches and new
     * clients; Retrofit objects already handed out keep working.
     */
    public static void cancel(){
        mInstance = null;
    }

}
