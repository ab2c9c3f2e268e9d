/*
 * Attaches the efs SDK's OkHttp event listener factory and network interceptor to a client
 * builder, or builds a new client with both attached.
 */
package co.jaldalio.chatapp.net;

import com.efs.sdk.net.OkHttpInterceptor;
import com.efs.sdk.net.OkHttpListener;

import okhttp3.OkHttpClient;

/**
 * 网络监控：挂载 {@link OkHttpListener} 与 {@link OkHttpInterceptor}。
 */
public final class UmengNet {
    private UmengNet() {}

    /**
     * OkHttp builder methods return the same builder, so the caller's builder is changed and
     * returned for chaining. The listener factory replaces any factory set earlier, while the
     * interceptor is appended after existing ones.
     */
    public static OkHttpClient.Builder install(OkHttpClient.Builder builder) {
        return builder
                .eventListenerFactory(OkHttpListener.get())
                .addNetworkInterceptor(new OkHttpInterceptor());
    }

    public static OkHttpClient client() {
        return install(new OkHttpClient.Builder()).build();
    }
}
