package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.text.TextUtils;

import co.jaldalio.chatapp.net.OssNetManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Cache of chat videos. Each video, named by its url or server key, is downloaded once into
 * cache/chat_video as a ".part" file that is renamed when complete; callers that ask for a video
 * still downloading join that download. Listener calls come on a worker thread.
 */
public class ChatVideoCache {

    public interface Listener {
        void onProgress(int progress);

        void onSuccess(String localPath);

        void onFailed();
    }

    private static final ChatVideoCache INSTANCE = new ChatVideoCache();
    private final Map<String, List<Listener>> running = new HashMap<>();

    private ChatVideoCache() {
    }

    public static ChatVideoCache get() {
        return INSTANCE;
    }

    /**
     * Where the finished video for the url or key lies, whether or not it is there yet. A url's
     * query string is left out, so signed urls of one video share the file.
     */
    public static File completeFile(Context context, String key) {
        String k = normalize(key);
        String ext = OpenFileUtil.getFileType(k).toLowerCase(Locale.ROOT);
        if (ext.isEmpty() || ext.length() > 5) {
            ext = "mp4";
        }
        String name = StringHandler.md5(k);
        return new File(new File(context.getApplicationContext().getCacheDir(), "chat_video"), name + "." + ext);
    }

    /** Hands the cached file over at once when complete; otherwise downloads it. */
    public void enqueue(Context context, String url, Listener listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        File done = completeFile(context, url);
        if (done.isFile() && done.length() > 0) {
            if (listener != null) {
                listener.onSuccess(done.getAbsolutePath());
            }
            return;
        }
        String key = normalize(url);
        synchronized (running) {
            List<Listener> listeners = running.get(key);
            if (listeners != null) {
                if (listener != null) {
                    listeners.add(listener);
                }
                return;
            }
            listeners = new ArrayList<>();
            if (listener != null) {
                listeners.add(listener);
            }
            running.put(key, listeners);
        }
        File part = new File(done.getPath() + ".part");
        OssNetManager.downLoadFileAsyncWithCheck(url, part.getAbsolutePath(), new OssNetManager.OnDownloadProgressListener() {
            @Override
            public void onProgress(int percent) {
                for (Listener l : listeners(key, false)) {
                    l.onProgress(percent);
                }
            }

            @Override
            public void onSuccess(String path) {
                boolean moved = part.renameTo(done) || (done.isFile() && done.length() > 0);
                for (Listener l : listeners(key, true)) {
                    if (moved) {
                        l.onSuccess(done.getAbsolutePath());
                    } else {
                        l.onFailed();
                    }
                }
            }

            @Override
            public void onFailed() {
                part.delete();
                for (Listener l : listeners(key, true)) {
                    l.onFailed();
                }
            }
        });
    }

    /** The listener gets no more calls; the download itself goes on for the others. */
    public void removeListener(Listener listener) {
        synchronized (running) {
            for (List<Listener> listeners : running.values()) {
                listeners.remove(listener);
            }
        }
    }

    private List<Listener> listeners(String key, boolean finished) {
        synchronized (running) {
            List<Listener> listeners = finished ? running.remove(key) : running.get(key);
            return listeners == null ? new ArrayList<>() : new ArrayList<>(listeners);
        }
    }

    private static String normalize(String key) {
        String k = key == null ? "" : key.trim();
        int query = k.indexOf('?');
        return query >= 0 ? k.substring(0, query) : k;
    }
}
