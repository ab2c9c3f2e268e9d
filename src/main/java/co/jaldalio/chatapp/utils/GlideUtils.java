/*
 * Loads user avatars into ImageViews, either from a remote image URL or, when no icon is set or
 * the download fails, from a default avatar file generated in the background. Each view carries in
 * a tag slot the key of the avatar most recently asked for. Each entry point checks that key to
 * skip a repeated request, and every asynchronous callback checks it again to drop results that
 * arrive after the view was reused for someone else. Generated file paths are cached per nickname,
 * user id and size, and generation runs one at a time on a single background thread. The overloads
 * at the end only pull nickname and user id out of the various friend models and default the size
 * to 200.
 */
package co.jaldalio.chatapp.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.net.OssNetManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import rx.Observer;
import rx.Scheduler;
import rx.schedulers.Schedulers;

public class GlideUtils {

  private static final String TAG = "GlideUtils";

  /**
   * View tag slot holding the key of the latest avatar requested for that view: "url:..." for
   * remote images and "default:..." for generated ones.
   */
  private static final int AVATAR_TAG_KEY = R.id.iv_user_icon;
  /**
   * Maps a default-avatar key to the path of its generated file. Only non-empty paths are stored,
   * so a failed generation is tried again on the next request.
   */
  private static final Map<String, String> avatarCache = new java.util.concurrent.ConcurrentHashMap<>();
  /**
   * A single daemon thread runs one avatar generation at a time and does not keep the process
   * alive on its own.
   */
  private static final Scheduler AVATAR_SCHEDULER = Schedulers.from(
      Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "default-avatar");
        thread.setDaemon(true);
        return thread;
      }));

  /**
   * Entry point that picks the remote or generated path for one view and records the chosen key in
   * the view's tag before starting any asynchronous work.
   */
  public static void loadAvatar(final ImageView view, String iconSrc, String nickname, String userId, int size) {
    if (view == null) {
      return;
    }

    // An empty or blank icon means there is no remote image, so the generated avatar is used
    // directly.
    if (TextUtils.isEmpty(iconSrc) || StringHandler.isBlank(iconSrc)) {
      String defaultKey = buildDefaultAvatarKey(nickname, userId, size);
      loadDefaultAvatarAsync(view, nickname, userId, size, defaultKey);
      return;
    }

    String fullUrl = OssNetManager.getOssUrl(iconSrc);
    // The "url:" prefix keeps remote keys apart from "default:" keys, so switching between the two
    // kinds never matches as a duplicate.
    String key = "url:" + fullUrl;
    // A view already showing or loading this exact URL is left alone; this avoids reloading while
    // a list view is rebound.
    if (TextUtils.equals(key, String.valueOf(view.getTag(AVATAR_TAG_KEY)))) {
      return;
    }

    // Set before the request starts so the failure callback can tell whether the view still
    // belongs to this URL.
    view.setTag(AVATAR_TAG_KEY, key);
    Glide.with(view)
        .asBitmap()
        .load(fullUrl)
        .centerCrop()
        .placeholder(R.drawable.icon_user_default_icon)
        .signature(new ObjectKey(fullUrl))
        .listener(new RequestListener<Bitmap>() {
          @Override
          public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            Log.e(TAG, "onLoadFailed 被调用了");
            // A different tag means the view was rebound to another user, so this failure must not
            // overwrite it.
            if (!TextUtils.equals(key, String.valueOf(view.getTag(AVATAR_TAG_KEY)))) {
              return true;
            }
            // The tag still holds the "url:" key here, so the key check in loadDefaultAvatarAsync
            // passes and generation goes ahead.
            loadDefaultAvatarAsync(view, nickname, userId, size, buildDefaultAvatarKey(nickname, userId, size));
            return true;
          }

          @Override
          public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
              boolean isFirstResource) {
            // Returning false lets Glide deliver the bitmap to the view as usual.
            return false;
          }
        })
        .into(view);
  }

  /**
   * Replaces the view's tag with the default key, generates or reuses the avatar file off the main
   * thread, then shows it on the main thread if the view still wants this key.
   */
  private static void loadDefaultAvatarAsync(final ImageView view, String nickname, String userId, int size,
      String key) {
    if (TextUtils.equals(key, String.valueOf(view.getTag(AVATAR_TAG_KEY)))) {
      return;
    }
    view.setTag(AVATAR_TAG_KEY, key);
    // getDefaultAvatarFile runs on the avatar thread and the observer runs on the Android main
    // thread, where touching the view is allowed.
    rx.Observable.fromCallable(() -> getDefaultAvatarFile(nickname, userId, size, key))
        .subscribeOn(AVATAR_SCHEDULER)
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new Observer<File>() {
          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            Log.e("splash", "生成头像失败 == usreid  =" + userId);
            // The built-in default icon is shown only if the view still wants this avatar.
            if (TextUtils.equals(key, String.valueOf(view.getTag(AVATAR_TAG_KEY)))) {
              view.setImageResource(R.drawable.icon_user_default_icon);
            }
          }

          @Override
          public void onNext(File file) {
            if (!TextUtils.equals(key, String.valueOf(view.getTag(AVATAR_TAG_KEY)))) {
              return;
            }
            // A null file means generation produced no path; a missing file means the cached path
            // no longer exists on disk.
            if (file == null || !file.exists()) {
              view.setImageResource(R.drawable.icon_user_default_icon);
              return;
            }
            Glide.with(view)
                .asBitmap()
                .load(file)
                .centerCrop()
                .signature(new ObjectKey(file.lastModified()))
                .into(view);
          }
        });
  }

  /**
   * Synchronized so that the cache lookup, generation and insert act as one step, and a key is
   * never generated twice at once. For example, a first call for "default:200:42:Ann" generates
   * the file and stores its path, and a second call returns a File for that stored path without
   * generating again.
   */
  private static synchronized File getDefaultAvatarFile(String nickname, String userId, int size, String key) {
    String path = avatarCache.get(key);
    if (TextUtils.isEmpty(path)) {
      path = AvatarGenerator.generateDefaultAvatar(nickname, userId, size);
      if (!TextUtils.isEmpty(path)) {
        avatarCache.put(key, path);
      }
    }
    return TextUtils.isEmpty(path) ? null : new File(path);
  }

  /**
   * Null or empty parts become empty strings, for example size 200, userId "42" and nickname "Ann"
   * give "default:200:42:Ann", and size 200 with both null gives "default:200::".
   */
  private static String buildDefaultAvatarKey(String nickname, String userId, int size) {
    return "default:" + size + ":" + (TextUtils.isEmpty(userId) ? "" : userId) +
        ":" + (TextUtils.isEmpty(nickname) ? "" : nickname);
  }

  /**
   * The model must be non-null, since its nickname and user id are read before loadAvatar runs.
   */
  public static void loadAvatar(ImageView view, String iconSrc, FriendInfo.DataBean dataBean, int size) {
    loadAvatar(view, iconSrc, dataBean.getNickName(), dataBean.getUserId(), size);
  }

  public static void loadAvatar(ImageView view, String iconSrc, FriendListBean.DataBean.FriendsListBean dataBean,
      int size) {
    loadAvatar(view, iconSrc, dataBean.nickName, dataBean.userId, size);
  }

  public static void loadAvatar(ImageView view, String iconSrc, FriendsInfo friendsInfo, int size) {
    loadAvatar(view, iconSrc, friendsInfo.nickName, friendsInfo.userId, size);

  }

  // 默认尺寸 200
  public static void loadAvatar(ImageView view, String iconSrc, String nickname, String userId) {
    loadAvatar(view, iconSrc, nickname, userId, 200);
  }

  /**
   * Same as the sized form with the 200 default size.
   */
  public static void loadAvatar(ImageView view, String iconSrc, FriendInfo.DataBean dataBean) {
    loadAvatar(view, iconSrc, dataBean, 200);
  }

  public static void loadAvatar(ImageView view, String iconSrc, FriendListBean.DataBean.FriendsListBean dataBean) {
    loadAvatar(view, iconSrc, dataBean, 200);
  }

  public static void loadAvatar(ImageView view, String iconSrc, FriendsInfo friendsInfo) {
    loadAvatar(view, iconSrc, friendsInfo, 200);

  }
}
