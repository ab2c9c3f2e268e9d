// Stand-in for the unserved GSYVideoPlayer exo2 module (tv.danmaku.ijk.media.exo2): media sources and the shared media3 cache.
package tv.danmaku.ijk.media.exo2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.util.Util;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.TransferListener;
import androidx.media3.datasource.cache.Cache;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;

import java.io.File;
import java.util.Map;

public final class ExoSourceManager {

    private static final long MAX_CACHE_BYTES = 512L * 1024 * 1024;

    private static Cache cache;

    private ExoSourceManager() {
    }

    /**
     * The one playback cache of the process (media3 allows one SimpleCache per folder), in
     * cacheDir or, without one, in the app's cache folder under "exo". The folder of the first
     * call is kept.
     */
    public static synchronized Cache getCacheSingleInstance(Context context, File cacheDir) {
        if (cache == null) {
            // GSYVideoPlayer keeps this cache in an "exo" folder inside a given cacheDir and skips
            // building it while that folder is locked. This stub uses cacheDir itself and builds
            // the SimpleCache without that check, so media3 throws if another cache already holds
            // the folder.
            File dir = cacheDir != null ? cacheDir : new File(context.getApplicationContext().getCacheDir(), "exo");
            cache = new SimpleCache(dir, new LeastRecentlyUsedCacheEvictor(MAX_CACHE_BYTES),
                    new StandaloneDatabaseProvider(context.getApplicationContext()));
        }
        return cache;
    }

    /** The url without its query, so signed links to one file share their cached bytes. */
    public static String buildCacheKey(String url) {
        if (url == null) {
            return "";
        }
        int query = url.indexOf('?');
        return query >= 0 ? url.substring(0, query) : url;
    }

    /**
     * Reads http(s) through an HTTP source with the given headers and everything else (files,
     * content Uris, assets) through the platform. A preview source reports no transfers.
     */
    public static DataSource.Factory getHttpDataSourceFactory(Context context, boolean preview,
                                                              TransferListener listener, Map<String, String> header) {
        DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory()
                .setUserAgent(Util.getUserAgent(context, "GSYVideoPlayer"))
                .setAllowCrossProtocolRedirects(true)
                .setConnectTimeoutMs(DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS)
                .setReadTimeoutMs(DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS);
        if (header != null && !header.isEmpty()) {
            http.setDefaultRequestProperties(header);
        }
        if (!preview && listener != null) {
            http.setTransferListener(listener);
        }
        return new DefaultDataSource.Factory(context.getApplicationContext(), http);
    }

    static MediaSource getMediaSource(Context context, Uri uri, Map<String, String> header, boolean preview,
                                      boolean cacheEnable, File cacheDir, String overrideExtension) {
        DataSource.Factory factory = getHttpDataSourceFactory(context, preview, null, header);
        String scheme = uri.getScheme();
        if (cacheEnable && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            factory = new CacheDataSource.Factory()
                    .setCache(getCacheSingleInstance(context, cacheDir))
                    .setUpstreamDataSourceFactory(factory)
                    .setCacheKeyFactory(spec -> buildCacheKey(spec.uri.toString()))
                    .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
        }
        MediaItem.Builder item = new MediaItem.Builder().setUri(uri);
        String mime = mimeForExtension(overrideExtension);
        if (mime != null) {
            item.setMimeType(mime);
        }
        return new DefaultMediaSourceFactory(factory).createMediaSource(item.build());
    }

    private static String mimeForExtension(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        switch (extension.toLowerCase(java.util.Locale.US).replace(".", "")) {
            case "m3u8":
                return MimeTypes.APPLICATION_M3U8;
            case "mpd":
                return MimeTypes.APPLICATION_MPD;
            case "mp4":
                return MimeTypes.VIDEO_MP4;
            case "webm":
                return MimeTypes.VIDEO_WEBM;
            default:
                return null;
        }
    }
}
