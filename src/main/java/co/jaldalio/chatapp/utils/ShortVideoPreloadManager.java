/*
 * Warms the media3 cache with the opening bytes of a short video on one daemon background thread,
 * so at most one preload runs at a time. preload resolves the URL, picks a byte budget from the
 * network type and replaces any running task unless it is already fetching the same URL; cancel
 * and release stop work. All shared fields are guarded by taskLock, and requestToken is bumped on
 * every new request or cancel so a superseded worker sees a mismatch and neither installs its
 * CacheWriter nor clears the newer task's state. After release, preload does nothing.
 */
package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;
import android.util.Log;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.cache.Cache;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.CacheWriter;

import co.jaldalio.chatapp.net.OssNetManager;

import java.io.InterruptedIOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import tv.danmaku.ijk.media.exo2.ExoSourceManager;

public final class ShortVideoPreloadManager {
    private static final String TAG = "ShortVideoPreload";
    /**
     * 2 × 1024 × 1024 = 2,097,152 bytes on unmetered networks; 512 × 1024 = 524,288 bytes on
     * metered ones.
     */
    private static final long UNMETERED_PRELOAD_BYTES = 2L * 1024L * 1024L;
    private static final long METERED_PRELOAD_BYTES = 512L * 1024L;

    private final Context appContext;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "short-video-preload");
        thread.setDaemon(true);
        return thread;
    });
    private final Object taskLock = new Object();

    private CacheWriter cacheWriter;
    private Future<?> preloadTask;
    private String preloadingUrl;
    private int requestToken;
    private boolean released;

    public ShortVideoPreloadManager(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public void preload(String rawUrl) {
        String url = OssNetManager.getOssUrl(rawUrl);
        // Empty, non-http and HLS playlist URLs are not preloaded.
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || url.contains(".m3u8")) {
            return;
        }

        long preloadBytes = resolvePreloadBytes();
        // With no usable network, a running preload is also stopped.
        if (preloadBytes <= 0L) {
            cancel();
            return;
        }

        synchronized (taskLock) {
            if (released) {
                return;
            }
            // A request for the URL already in flight leaves that task running.
            if (TextUtils.equals(preloadingUrl, url) && preloadTask != null && !preloadTask.isDone()) {
                return;
            }
            cancelLocked();
            // The worker keeps its own token so it can later tell whether it was superseded.
            int token = ++requestToken;
            preloadingUrl = url;
            preloadTask = executor.submit(() -> preloadInternal(url, preloadBytes, token));
        }
    }

    public void cancel() {
        synchronized (taskLock) {
            cancelLocked();
        }
    }

    /**
     * The flag is set under the lock before shutdownNow interrupts the worker, so no new task can
     * be submitted once release starts.
     */
    public void release() {
        synchronized (taskLock) {
            released = true;
            cancelLocked();
        }
        executor.shutdownNow();
    }

    private void preloadInternal(String url, long preloadBytes, int token) {
        try {
            Cache cache = ExoSourceManager.getCacheSingleInstance(appContext, null);
            if (cache == null) {
                return;
            }

            String cacheKey = ExoSourceManager.buildCacheKey(url);
            // Counts bytes cached contiguously from position 0 up to the budget; if the whole
            // budget is already there, nothing is fetched.
            long cachedBytes = cache.getCachedBytes(cacheKey, 0L, preloadBytes);
            if (cachedBytes >= preloadBytes) {
                return;
            }

            DataSource.Factory upstreamFactory = ExoSourceManager.getHttpDataSourceFactory(
                    appContext,
                    false,
                    null,
                    null
            );
            // FLAG_IGNORE_CACHE_ON_ERROR makes a cache read error fall back to the network.
            CacheDataSource dataSource = new CacheDataSource.Factory()
                    .setCache(cache)
                    .setUpstreamDataSourceFactory(upstreamFactory)
                    .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
                    .createDataSource();

            // Requests only the first preloadBytes under the key from
            // ExoSourceManager.buildCacheKey, so the data lands in the entry that key names.
            DataSpec dataSpec = new DataSpec.Builder()
                    .setUri(url)
                    .setPosition(0L)
                    .setLength(preloadBytes)
                    .setKey(cacheKey)
                    .build();
            CacheWriter writer = new CacheWriter(dataSource, dataSpec, null, null);

            // The writer is published only while this request is still current, so cancelLocked
            // can reach it; a request superseded during setup stops here.
            synchronized (taskLock) {
                if (released || token != requestToken) {
                    return;
                }
                cacheWriter = writer;
            }

            // Blocks until the range is cached or the writer is cancelled.
            writer.cache();
        } catch (Exception e) {
            // Interruptions and cancellations caused by cancel or release are expected and not
            // logged.
            if (!(e instanceof InterruptedIOException) && !Thread.currentThread().isInterrupted()) {
                Log.e(TAG, "Preload failed: " + url, e);
            }
        } finally {
            synchronized (taskLock) {
                // Only the current request clears the fields, so a stale worker finishing late
                // cannot wipe a newer task's state.
                if (token == requestToken) {
                    cacheWriter = null;
                    preloadTask = null;
                    preloadingUrl = null;
                }
            }
        }
    }

    /**
     * Zero means no preload. A SecurityException, such as a missing network-state permission,
     * falls back to the smaller metered budget.
     */
    private long resolvePreloadBytes() {
        try {
            ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return 0L;
            }

            Network network = manager.getActiveNetwork();
            if (network == null) {
                return 0L;
            }

            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                return 0L;
            }

            if (manager.isActiveNetworkMetered()) {
                return METERED_PRELOAD_BYTES;
            }
            return UNMETERED_PRELOAD_BYTES;
        } catch (SecurityException e) {
            return METERED_PRELOAD_BYTES;
        }
    }

    /**
     * Caller must hold taskLock. The token is bumped first so a running worker's token checks
     * fail, then the writer is cancelled and the task interrupted.
     */
    private void cancelLocked() {
        requestToken++;
        if (cacheWriter != null) {
            cacheWriter.cancel();
            cacheWriter = null;
        }
        if (preloadTask != null) {
            preloadTask.cancel(true);
            preloadTask = null;
        }
        preloadingUrl = null;
    }
}
