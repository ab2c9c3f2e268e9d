/*
 * Keeps in-memory pages of video results for each pair of session id and isNewest flag, for at
 * most four such pairs, evicting the least recently used. Each pair maps page numbers to lists in
 * a TreeMap, so combined reads come out in ascending page order. Lists are copied on the way in,
 * and every read returns a new list, though the VideoBean items are shared. All public methods
 * synchronize on the single instance.
 */
package co.jaldalio.chatapp.utils;

import android.text.TextUtils;

import co.jaldalio.chatapp.model.VideoBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class VideoRepository {

    private static final int MAX_SESSION_COUNT = 4;

    private static VideoRepository instance;
    /**
     * accessOrder=true makes get and put move a key to the end, so the first key is the least
     * recently used. containsKey is not an access, so matches() does not refresh a session.
     */
    private final LinkedHashMap<String, TreeMap<Integer, List<VideoBean.ResultBean>>> sessionCaches =
            new LinkedHashMap<>(MAX_SESSION_COUNT, 0.75f, true);

    public static synchronized VideoRepository getInstance() {
        if (instance == null) {
            instance = new VideoRepository();
        }
        return instance;
    }

    /** 用传入的全部分页数据替换 会话ID+标签 对应的内存缓存 */
    public synchronized void setAllPages(String sessionId, boolean isNewest, Map<Integer, List<VideoBean.ResultBean>> pages) {
        TreeMap<Integer, List<VideoBean.ResultBean>> cache = new TreeMap<>();
        if (pages != null) {
            for (Map.Entry<Integer, List<VideoBean.ResultBean>> entry : pages.entrySet()) {
                // Drops null and non-positive page numbers, the same rule putPage applies.
                if (entry.getKey() == null || entry.getKey() <= 0) {
                    continue;
                }
                cache.put(entry.getKey(), copyList(entry.getValue()));
            }
        }
        // Replaces any earlier cache for the key outright, dropping pages not present in pages.
        sessionCaches.put(sessionKey(sessionId, isNewest), cache);
        trimSessions();
    }

    public synchronized boolean matches(String sessionId, boolean isNewest) {
        return sessionCaches.containsKey(sessionKey(sessionId, isNewest));
    }

    /** 为当前会话建立空缓存（已存在则保留）。 */
    public synchronized void beginSession(String sessionId, boolean isNewest) {
        String key = sessionKey(sessionId, isNewest);
        if (!sessionCaches.containsKey(key)) {
            sessionCaches.put(key, new TreeMap<>());
            trimSessions();
        }
    }

    /** 获取 会话ID+标签 对应 某一页 数据 */
    public synchronized List<VideoBean.ResultBean> getPageData(String sessionId, boolean isNewest, int page) {
        TreeMap<Integer, List<VideoBean.ResultBean>> cache = sessionCaches.get(sessionKey(sessionId, isNewest));
        if (cache == null) {
            return new ArrayList<>();
        }
        return copyList(cache.get(page));
    }

    /** 写入某一页播放页列表缓存 */
    public synchronized void putPage(String sessionId, boolean isNewest, int page, List<VideoBean.ResultBean> data) {
        if (page <= 0) {
            return;
        }
        // Creates the map if missing, so the get below is non-null. The new key is the most
        // recent, so the trim never evicts it.
        beginSession(sessionId, isNewest);
        sessionCaches.get(sessionKey(sessionId, isNewest)).put(page, copyList(data));
    }

    /** 从该会话所有页的缓存中移除指定视频。 */
    public synchronized void removeVideo(String sessionId, boolean isNewest, String videoId) {
        TreeMap<Integer, List<VideoBean.ResultBean>> cache = sessionCaches.get(sessionKey(sessionId, isNewest));
        if (cache == null || TextUtils.isEmpty(videoId)) {
            return;
        }
        for (List<VideoBean.ResultBean> page : cache.values()) {
            if (page != null) {
                // Edits the cached lists in place; they are the repository's own copies.
                page.removeIf(video -> video != null && videoId.equals(video.getId()));
            }
        }
    }

    /** 获取 会话ID+标签 对应 所有页 数据 */
    public synchronized List<VideoBean.ResultBean> getAllFlattened(String sessionId, boolean isNewest) {
        List<VideoBean.ResultBean> result = new ArrayList<>();
        TreeMap<Integer, List<VideoBean.ResultBean>> cache = sessionCaches.get(sessionKey(sessionId, isNewest));
        if (cache == null) {
            return result;
        }

        for (List<VideoBean.ResultBean> page : cache.values()) {
            if (page != null) {
                result.addAll(page);
            }
        }
        return result;
    }

    /** 获取 会话ID+标签 对应 某一页及其前一页 数据 */
    public synchronized List<VideoBean.ResultBean> getPageAndPrev(String sessionId, boolean isNewest, int page) {
        List<VideoBean.ResultBean> result = new ArrayList<>();
        TreeMap<Integer, List<VideoBean.ResultBean>> cache = sessionCaches.get(sessionKey(sessionId, isNewest));
        if (cache == null) {
            return result;
        }

        // Example: page 3 returns page 2's items followed by page 3's. A page that is not cached
        // contributes nothing.
        if (cache.containsKey(page - 1)) {
            result.addAll(cache.get(page - 1));
        }
        if (cache.containsKey(page)) {
            result.addAll(cache.get(page));
        }
        return result;
    }

    /** 清空全部会话缓存 */
    public synchronized void clear() {
        sessionCaches.clear();
    }

    public synchronized void clearSession(String sessionId, boolean isNewest) {
        sessionCaches.remove(sessionKey(sessionId, isNewest));
    }

    private List<VideoBean.ResultBean> copyList(List<VideoBean.ResultBean> data) {
        return data == null ? new ArrayList<>() : new ArrayList<>(data);
    }

    private String sessionKey(String sessionId, boolean isNewest) {
        // Example: ("abc", true) gives "abc#true"; a null id is treated as empty.
        return (sessionId == null ? "" : sessionId) + "#" + isNewest;
    }

    /** 按访问顺序淘汰最久未用的会话，最多保留 MAX_SESSION_COUNT 个 */
    private void trimSessions() {
        // Removes keys from the front of the access order until at most MAX_SESSION_COUNT remain.
        while (sessionCaches.size() > MAX_SESSION_COUNT) {
            String oldestKey = sessionCaches.keySet().iterator().next();
            sessionCaches.remove(oldestKey);
        }
    }
}
