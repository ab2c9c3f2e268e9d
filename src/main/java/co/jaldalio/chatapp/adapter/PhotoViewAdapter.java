/*
 * Builds one full-screen ViewPager page per chat message, showing either an image or a video.
 * instantiateItem inflates the page and parses the message body JSON with Gson. Images go to a
 * zoomable photo view, a GIF view or a subsampling long-image view, loaded from a local file when
 * one exists and otherwise from a remote thumbnail. Videos get a GSY player set to a local file or
 * a remote URL, with one remote retry. Image downloads end in downSucess, which shows the full
 * image and has updateMessage store the new localPath. Pages are kept in itemMap by position so
 * the host can update progress, hide controls or start playback later.
 */
package co.jaldalio.chatapp.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import co.jaldalio.chatapp.Constact;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.model.MessageImageBean;
import co.jaldalio.chatapp.model.MessageVideoBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.BitmapUtils;
import co.jaldalio.chatapp.utils.ChatVideoCache;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ThreadUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.UriUtils;
import co.jaldalio.chatapp.view.CircularProgressBar;
import co.jaldalio.chatapp.view.MyVideoPlayer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PhotoViewAdapter extends PagerAdapter {
    /**
     * Host activity; used for inflating, Glide requests, display metrics and the finishing check
     * in beginPlay.
     */
    private Activity mContext;
    private List<MessageBean> mData;
    private ImageView ivMore;
    /**
     * isShowMore is fixed by the constructor; isVideo and isLongImage are overwritten by every
     * instantiateItem call, so they describe the page built most recently, not necessarily the one
     * on screen.
     */
    private boolean isShowMore, isVideo, isLongImage;
    /**
     * Position of the page being built; the video branch reads it as the player's play position
     * and it is the key used in itemMap.
     */
    private int mPosition;
    /**
     * Page views keyed by position. Entries are added in instantiateItem and destroyItem does not
     * remove them, so a lookup can return a page that has left the container.
     */
    private Map<Integer, View> itemMap;
    /**
     * videoPlayer, videoPb, rlVideo and ivMore are reassigned for every inflated page, so outside
     * instantiateItem they point into the most recently built page.
     */
    private MyVideoPlayer videoPlayer;
    private CircularProgressBar videoPb;
    private int displayWidth;
    private RelativeLayout rlVideo;
    /**
     * Only released here, through releaseVideoCache, which unregisters it from ChatVideoCache and
     * clears it.
     */
    private ChatVideoCache.Listener cacheListener;
    /**
     * -1 matches no page because pager positions start at 0, so nothing auto-plays until
     * setAutoPlayPosition is called.
     */
    private int autoPlayPosition = -1;

    /**
     * Checked only while a page is being built, so it must be set before the target page is
     * instantiated to take effect.
     */
    public void setAutoPlayPosition(int autoPlayPosition) {
        this.autoPlayPosition = autoPlayPosition;
    }

    /**
     * The list is stored by reference, so changes made by the caller show up in getCount and in
     * later pages.
     */
    public PhotoViewAdapter(Activity context, List<MessageBean> data, boolean showMoreDetail) {
        mContext = context;
        mData = data;
        isShowMore = showMoreDetail;
        itemMap = new HashMap<>();
        // Screen width is captured once here and drives the 60% preferred size in loadLocalImage
        // and loadThumbImage.
        displayWidth = PhoneUtil.getDisplayWidth(MyApplication.getInstance().getApplicationContext());
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes ViewPager destroy and rebuild every page on
        // notifyDataSetChanged, so pages always reflect the current mData after a delete or
        // setmData.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself as the key object, so identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Set first because the video options and the itemMap entry below both read mPosition
        // rather than the position argument.
        mPosition = position;
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_image_viewpager, container, false);
        PhotoView ivPhotoView = itemView.findViewById(R.id.iv_photoview);//普通比例图
        ImageView ivGif = itemView.findViewById(R.id.iv_image);
        SubsamplingScaleImageView ivLongPicture = itemView.findViewById(R.id.iv_long_image);//长图
        RelativeLayout rlImage = itemView.findViewById(R.id.rl_image);
        RelativeLayout rlMoreDetail = itemView.findViewById(R.id.rl_more_detail);//更多按钮
        RelativeLayout rl_bg_more_detail = itemView.findViewById(R.id.rl_bg_more_detail);
        RelativeLayout rlOriginal = itemView.findViewById(R.id.rl_original);//查看原图
        ImageView ivDownload = itemView.findViewById(R.id.iv_download);//下载本地
        ImageView ivTurnOff = itemView.findViewById(R.id.iv_turn_off);
        ImageView ivMoreDetail = itemView.findViewById(R.id.iv_more_detail);
        TextView mTvShowText = itemView.findViewById(R.id.tv_show_text);
        videoPlayer = itemView.findViewById(R.id.video_player);
        rlVideo = itemView.findViewById(R.id.rl_video);
        ivMore = itemView.findViewById(R.id.iv_more);
        // Zoom is enabled before any image is set, so long images can be zoomed as soon as they
        // are shown.
        ivLongPicture.setZoomEnabled(true);
        LinearLayout llProgress = itemView.findViewById(R.id.ll_progress);
        videoPb = itemView.findViewById(R.id.video_pb);
        MessageBean messageBean = mData.get(position);
        isVideo = messageBean.type == MsgType.MSG_TYPE_203_VIDEO;
        // Compared with the sender id to hide the view-original button on messages the current
        // user sent.
        String userId = SharedPrefsHelper.getValue("userId", "");
        switch (messageBean.type) {
            case MsgType.MSG_TYPE_201_IMAGE:
                rlImage.setVisibility(View.VISIBLE);
                rlVideo.setVisibility(View.GONE);
                MessageImageBean messageImageBean = new Gson().fromJson(messageBean.body, MessageImageBean.class);
                String imageUrl = OssNetManager.getOssUrl(messageImageBean.url);
                String downloadFolder = Constact.getDownloadBasePath() + "/DownloadFiles/";
                String downPath = downloadFolder + messageImageBean.url;
                // A relative url is kept under DownloadFiles only if its canonical path stays
                // inside that folder. For example, "a/b.jpg" maps to DownloadFiles/a/b.jpg, while
                // an http url or one whose ".." segments leave the folder maps to
                // DownloadFiles/<conId>/<msgId>.jpg.
                if (messageImageBean.url.startsWith("http") || !isInsideFolder(new File(downloadFolder), new File(downPath))) {
                    downPath = Constact.getDownloadBasePath() + "/DownloadFiles/" + messageBean.conId + "/" + messageBean.msgId + ".jpg";
                }
                // A stored localPath wins for the existence checks below, while downloads always
                // target downPath, captured next as localPath.
                if (TextUtils.isEmpty(messageImageBean.localPath)) {
                    messageImageBean.localPath = downPath;
                }
                Log.e("splash", "downPath = " + downPath);
                String localPath = downPath;
                Log.e("splash", "imageUrl = " + imageUrl);
                Log.e("splash", "localPath = " + messageImageBean.localPath);
                rlMoreDetail.setVisibility(isShowMore ? View.VISIBLE : View.GONE);//右上角更多按钮显示
                // This and the other image handlers call the listener without a null check, so
                // setOnItemClickListener must run before the user can tap an image page.
                rlMoreDetail.setOnClickListener(v -> onItemClickListener.onMoreDetailClick());
                // The background and the icon both forward to the more-detail container, so all
                // three share one click handler.
                rl_bg_more_detail.setOnClickListener(v -> {
                    rlMoreDetail.performClick();
                });
                ivMoreDetail.setOnClickListener(v -> {
                    rlMoreDetail.performClick();
                });
                //图片加载
                if (isShowMore) {
                    rlMoreDetail.bringToFront();
                }
                // The download icon is shown only when no local copy exists, and is brought to the
                // front so it sits above the image views.
                if (new File(messageImageBean.localPath).exists()) {
                    ivDownload.setVisibility(View.GONE);
                } else {
                    ivDownload.setVisibility(View.VISIBLE);
                    ivDownload.bringToFront();
                }
                // Effectively final copies so the lambdas below can capture the values computed
                // above.
                String newImageUrl = imageUrl;
                MessageImageBean imageBean = messageImageBean;
                // Besides returning the flag, this call sets which of the photo view and
                // long-image view is visible.
                isLongImage = judgmengtImageIsLong(ivPhotoView, ivLongPicture, messageImageBean);//判断是否为长图
                boolean longImage = isLongImage;
                // isDownLoad true means the finished file is also announced to the system gallery
                // and all download controls are hidden.
                ivDownload.setOnClickListener(v -> {
                    if (!new File(localPath).exists()) {
                        rlOriginal.setVisibility(messageBean.senderId.equals(userId) ? View.GONE : View.VISIBLE);
                    }
                    downloadImage(longImage, ivPhotoView, ivLongPicture, rlOriginal, ivDownload, ivTurnOff, mTvShowText, newImageUrl, localPath, true, ivGif, messageBean);
                });
                // A zero-length file counts as missing, so an interrupted download falls back to
                // the thumbnail and the view-original button.
                if (new File(messageImageBean.localPath).exists() && new File(messageImageBean.localPath).length() > 0) {
                    Log.e("splash", "本地存在");
                    loadLocalImage(isLongImage, ivPhotoView, ivLongPicture, messageImageBean, localPath, ivGif);
                    rlOriginal.setVisibility(View.GONE);
                } else {
                    Log.e("splash", "本地不存在");
                    loadThumbImage(isLongImage, ivPhotoView, ivLongPicture, messageImageBean, ivGif);
                    rlOriginal.setVisibility(messageBean.senderId.equals(userId) ? View.GONE : View.VISIBLE);
                    rlOriginal.bringToFront();
                    // Downloads the original with isDownLoad false: the image is shown, but no
                    // gallery notice or toast follows.
                    rlOriginal.setOnClickListener(v -> {
                        downloadImage(longImage, ivPhotoView, ivLongPicture, rlOriginal, ivDownload, ivTurnOff, mTvShowText, newImageUrl, localPath, false, ivGif, messageBean);
                    });
                }
                // The container and each of the three image views report a long press with the
                // same url and message, whichever view is visible.
                rlImage.setOnLongClickListener(v -> {
                    onItemClickListener.imageLongClick(v, imageBean.url, messageBean);
                    return true;
                });
                ivLongPicture.setOnClickListener(v -> onItemClickListener.imageClick());
                ivLongPicture.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onItemClickListener.imageLongClick(v, imageBean.url, messageBean);
                        return true;
                    }
                });
                ivGif.setOnClickListener(v -> onItemClickListener.imageClick());
                ivGif.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onItemClickListener.imageLongClick(v, imageBean.url, messageBean);
                        return true;
                    }
                });
                ivPhotoView.setOnClickListener(v -> onItemClickListener.imageClick());
                ivPhotoView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onItemClickListener.imageLongClick(v, imageBean.url, messageBean);
                        return true;
                    }
                });
                break;
            case MsgType.MSG_TYPE_203_VIDEO:
                rlVideo.setVisibility(View.VISIBLE);
                rlImage.setVisibility(View.GONE);
                llProgress.setVisibility(View.GONE);
                // A video whose url is empty falls back to its localPath, so the lookups below
                // still have something to try.
                MessageVideoBean messageVideoBean = new Gson().fromJson(messageBean.body, MessageVideoBean.class);
                if (TextUtils.isEmpty(messageVideoBean.url)) {
                    messageVideoBean.url = messageVideoBean.localPath;
                }
                // A readable local file takes priority; the remote URL is used only when no
                // non-empty file is found.
                File playableVideoFile = playableVideoFile(messageVideoBean);
                String playUrl = httpVideoUrl(messageVideoBean.url);
                boolean hasLocalPlayableFile = playableVideoFile != null;
                String currentUrl = hasLocalPlayableFile ? playableVideoFile.getAbsolutePath() : playUrl;
                MyVideoPlayer player = videoPlayer;
                MessageVideoBean videoInfo = messageVideoBean;
                boolean localAvailable = hasLocalPlayableFile;
                player.getFullscreenButton().setVisibility(View.GONE);
                player.getBackButton().setVisibility(View.GONE);
                player.setAcceptToggle(true);
                player.setTapAnywhere(true);
                // The stored duration is scaled by 1000 before being passed, so 12 becomes 12000;
                // zero or negative leaves the player to find the duration itself.
                if (videoInfo.duration > 0) {
                    player.setKnownDuration((long) (videoInfo.duration * 1000));
                }
                // Unlike the image handlers, this one checks the listener for null first.
                player.setOnVideoLongPressListener(new MyVideoPlayer.OnVideoLongPressListener() {
                    @Override
                    public void onVideoLongPress() {
                        if (onItemClickListener != null) {
                            onItemClickListener.onVideoIvMoreClick(player, videoInfo.url, videoInfo, messageBean);
                        }
                    }
                });
                // A fresh cover view per page, sized by the player and filled asynchronously by
                // loadCover.
                ImageView thumbImageView = new ImageView(container.getContext());
                loadCover(thumbImageView, OssNetManager.getOssUrl(videoInfo.cover_url));
                // A one-element array lets the anonymous callback change the flag, which limits
                // the remote retry to one per page.
                boolean[] triedRemoteFallback = new boolean[]{false};
                // The play tag is the message's video url; play() compares its path argument
                // against this tag before starting.
                GSYVideoOptionBuilder discoverGSYVideoOptionBuilder = new GSYVideoOptionBuilder()
                        .setUrl(currentUrl)
                        .setThumbImageView(thumbImageView)
                        .setLooping(false)//设置是否循环播放，默认是false
                        .setIsTouchWiget(false)//设置是否需要播放时触摸区域的点击
                        .setCacheWithPlay(true)//是否在播放时进行缓存，默认不缓存
                        .setNeedShowWifiTip(false)//不显示WIFI提示
                        .setPlayTag(videoInfo.url)//设置新的tag，用于区别不同的播放器视频
                        .setPlayPosition(mPosition)//设置唯一的播放index
                        .setAutoFullWithSize(false)//是否根据视频尺寸自动选择全屏方向
                        .setReleaseWhenLossAudio(false)//失去音频焦点时是否释放
                        .setVideoAllCallBack(new GSYSampleCallBack() {

                            @Override
                            public void onPlayError(String url, Object... objects) {
                                super.onPlayError(url, objects);
                                Log.e("splash", "url == " + url);
                                // 本地文件播放失败时改用网络地址重试一次
                                if (triedRemoteFallback[0] || !localAvailable || TextUtils.isEmpty(playUrl)) {
                                    player.setAcceptToggle(true);
                                    return;
                                }
                                triedRemoteFallback[0] = true;
                                // Retries from the remote URL with caching on, since the local
                                // file just failed.
                                player.setUp(playUrl, true, "");
                                player.setAcceptToggle(true);
                                player.startPlayLogic();
                            }
                        });
                //缓存video
                discoverGSYVideoOptionBuilder.setCacheWithPlay(!localAvailable);
                //播放器配置
                discoverGSYVideoOptionBuilder.build(player);

                // video more 点击事件
                ivMore.setOnClickListener(v -> {
                    onItemClickListener.onVideoIvMoreClick(v, videoInfo.url, videoInfo, messageBean);
                });
                // Posted so playback starts after the page is attached. An empty currentUrl, from
                // no local file and no http(s) URL, never auto-plays.
                if (mPosition == autoPlayPosition && !TextUtils.isEmpty(currentUrl)) {
                    itemView.post(() -> beginPlay(player));
                }
                break;
        }
        container.addView(itemView);
        // Keyed by mPosition, the same value set at the top of this method.
        itemMap.put(mPosition, itemView);
        return itemView;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Appending the separator
     * keeps "/x/DownloadFilesOld" from counting as inside "/x/DownloadFiles", and makes the folder
     * itself return false. An IOException also returns false, which sends callers to the
     * conId/msgId path.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(folderPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The call is posted from instantiateItem, so it may run after the activity started closing;
     * in that case it does nothing.
     */
    private void beginPlay(MyVideoPlayer player) {
        if (player == null || mContext == null || mContext.isFinishing()) {
            return;
        }
        player.setAcceptToggle(true);
        player.startPlayLogic();
    }

    /**
     * Default center-crop options are set on the request manager and the scale type is set on the
     * view, so the cover fills the player's thumb area.
     */
    private void loadCover(ImageView imageView, String url) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(imageView.getContext())
                .setDefaultRequestOptions(new RequestOptions().centerCrop())
                .load(url)
                .into(imageView);
    }

    public void releaseVideoCache() {
        if (cacheListener != null) {
            ChatVideoCache.get().removeListener(cacheListener);
            cacheListener = null;
        }
    }

    /**
     * Checks localPath first and then url, returning null when neither names a non-empty local
     * file.
     */
    private File playableVideoFile(MessageVideoBean messageVideoBean) {
        if (messageVideoBean == null) {
            return null;
        }
        File localFile = existingVideoFile(messageVideoBean.localPath);
        if (localFile != null) {
            return localFile;
        }
        return existingVideoFile(messageVideoBean.url);
    }

    /**
     * Lookup order: empty or http values give null; an absolute path must be a non-empty file.
     * Anything else is tried as a ChatVideoCache complete file, then under the download base path.
     * For example, "v/a.mp4" checks the cache file for that key, then <base>/v/a.mp4.
     */
    private File existingVideoFile(String value) {
        if (TextUtils.isEmpty(value) || value.startsWith("http")) {
            return null;
        }
        if (value.startsWith("/")) {
            File absoluteFile = new File(value);
            return absoluteFile.isFile() && absoluteFile.length() > 0 ? absoluteFile : null;
        }
        File cachedFile = ChatVideoCache.completeFile(mContext, value);
        if (cachedFile.isFile() && cachedFile.length() > 0) {
            // A cache hit has its modification time set to now before it is returned.
            cachedFile.setLastModified(System.currentTimeMillis());
            return cachedFile;
        }
        File oldControllerFile = new File(Constact.getDownloadBasePath(), value);
        return oldControllerFile.isFile() && oldControllerFile.length() > 0 ? oldControllerFile : null;
    }

    private String httpVideoUrl(String value) {
        if (TextUtils.isEmpty(value) || value.startsWith("/")) {
            return "";
        }
        String ossUrl = OssNetManager.getOssUrl(value);
        return ossUrl.startsWith("http://") || ossUrl.startsWith("https://") ? ossUrl : "";
    }

    //判断是否为长图：高度比屏幕多出500以上或宽度比屏幕多出超过500时视为长图
    private boolean judgmengtImageIsLong(PhotoView ivPhotoView, SubsamplingScaleImageView ivLongPicture, MessageImageBean messageImageBean) {
        int viewHeight = PhoneUtil.getDisplayHeight(mContext);
        int viewWidth = PhoneUtil.getDisplayWidth(mContext);
        Log.e("splash", "viewHeight == " + viewHeight);
        Log.e("splash", "imageBean.height == " + messageImageBean.height);
        // On a 1080x2340 screen, a 1080x2900 image is long because its height exceeds the screen
        // by 560. A 1600x2000 image is also long because its width exceeds it by 520. Height
        // exactly 500 over counts as long; width exactly 500 over does not.
        if (messageImageBean.height - viewHeight < 500 && messageImageBean.width - viewWidth <= 500) {
            ivPhotoView.setVisibility(View.VISIBLE);
            ivLongPicture.setVisibility(View.INVISIBLE);
            return false;
        } else {
            ivPhotoView.setVisibility(View.INVISIBLE);
            ivLongPicture.setVisibility(View.VISIBLE);
            // Long images can zoom to five times their base scale.
            ivLongPicture.setMaxScale(5);
            return true;
        }
    }

    private void loadLocalImage(boolean longImage, PhotoView ivPhotoView, SubsamplingScaleImageView ivLongPicture, MessageImageBean messageImageBean, String downPath, ImageView ivGif) {
        Log.e("splash", "isLongImage = " + longImage);
        // Sizes the GIF view. With a 1080 display the preferred size is 648. A 2000x1000 image
        // gives scaleNum 2000/648 = 3, so 666x333, which dealProcess clamps to 648x333. A 100x100
        // image stays at scale 1 and is raised to 200x200. A zero dimension counts as 648.
        int imagePreferSize = (int) (displayWidth * 0.6);
        int actualWidth = messageImageBean.width == 0 ? imagePreferSize : messageImageBean.width;
        int actualHeight = messageImageBean.height == 0 ? imagePreferSize : messageImageBean.height;
        int scaleNum = actualWidth > imagePreferSize || actualHeight > imagePreferSize ? actualWidth > actualHeight ? actualWidth / imagePreferSize : actualHeight / imagePreferSize : 1;
        // This local shadows the displayWidth field; from here on the name means the scaled width.
        int displayWidth = scaleNum > 0 ? actualWidth / scaleNum : imagePreferSize * scaleNum;
        int displayHeight = scaleNum > 0 ? actualHeight / scaleNum : displayWidth;
        int showWidth = dealProcess(displayWidth, imagePreferSize, 200);
        int showHeight = dealProcess(displayHeight, imagePreferSize, 200);
        ViewGroup.LayoutParams params = ivGif.getLayoutParams();
        params.width = showWidth;
        params.height = showHeight;
        ivGif.setLayoutParams(params);
        if (longImage) {
            // Long images decode to a bitmap handed to the subsampling view at scale 0, centered
            // on the origin. On failure the remote image is loaded instead, posted to the main
            // thread.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(mContext).asBitmap().load(OssNetManager.getOssUrl(messageImageBean.localPath)).diskCacheStrategy(DiskCacheStrategy.ALL);
            requestBuilder.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    if (ivLongPicture != null) {
                        ivLongPicture.setImage(ImageSource.bitmap(bitmap),
                                new ImageViewState(0, new PointF(0, 0), 0));
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadNetImage(true, ivLongPicture, ivPhotoView, messageImageBean);
                        }
                    });
                }
            });
            ivGif.setVisibility(View.GONE);
        } else {
            // The file's MIME type, not its name, decides between the GIF view and the photo view.
            String mimeType = UriUtils.getMimeType(new File(messageImageBean.localPath));
            Log.e("splash", "mageBean.localPath = " + messageImageBean.localPath);
            Log.e("splash", "mimeType = " + mimeType);
            if (mimeType.equals("image/gif")) {
                ivPhotoView.setVisibility(View.INVISIBLE);
                ivGif.setVisibility(View.VISIBLE);
                // The GIF itself is fetched from the remote url, not the local file, without disk
                // caching and with 10px rounded corners.
                RequestBuilder<Drawable> requestBuilder = Glide.with(ivGif.getContext()).load(OssNetManager.getOssUrl(messageImageBean.url)).diskCacheStrategy(DiskCacheStrategy.NONE);
                requestBuilder.transform(new RoundedCorners(10)).into(ivGif);
            } else {
                ivPhotoView.setVisibility(View.VISIBLE);
                ivGif.setVisibility(View.GONE);
                // Returning true from onLoadFailed stops Glide from handling the failure itself.
                // The unreadable local file is deleted and the remote image is loaded in its
                // place. Returning false on success lets Glide set the bitmap into the view.
                RequestBuilder<Bitmap> requestBuilder = Glide.with(mContext).asBitmap().load(messageImageBean.localPath).placeholder(R.drawable.icon_default_chat_img);
                //本地图片加载失败时删除本地文件并改为加载网络图
                requestBuilder.listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        new File(messageImageBean.localPath).delete();
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadNetImage(false, ivLongPicture, ivPhotoView, messageImageBean);
                            }
                        });
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(ivPhotoView);
            }
        }
    }

    /**
     * Loads the full remote image for the message url. Long images go to the subsampling view
     * through a CustomTarget, whose onLoadCleared has nothing to release because the bitmap was
     * passed on.
     */
    private void loadNetImage(boolean isLongImage, SubsamplingScaleImageView ivLongPicture, PhotoView ivPhotoView, MessageImageBean messageImageBean) {
        if (isLongImage) {
            Glide.with(ivLongPicture.getContext()).asBitmap().load(OssNetManager.getOssUrl(messageImageBean.url)).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (ivLongPicture != null) {
                        ivLongPicture.setImage(ImageSource.bitmap(resource),
                                new ImageViewState(0, new PointF(0, 0), 0));
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        } else {
            if (ivPhotoView != null) Glide.with(ivPhotoView).load(OssNetManager.getOssUrl(messageImageBean.url)).into(ivPhotoView);
        }
    }

    /**
     * Shown when no local original exists; the GIF view size is computed exactly as in
     * loadLocalImage.
     */
    private void loadThumbImage(boolean longImage, PhotoView ivPhotoView, SubsamplingScaleImageView ivLongPicture, MessageImageBean messageImageBean, ImageView ivGif) {
        int imagePreferSize = (int) (displayWidth * 0.6);
        int actualWidth = messageImageBean.width == 0 ? imagePreferSize : messageImageBean.width;
        int actualHeight = messageImageBean.height == 0 ? imagePreferSize : messageImageBean.height;
        int scaleNum = actualWidth > imagePreferSize || actualHeight > imagePreferSize ? actualWidth > actualHeight ? actualWidth / imagePreferSize : actualHeight / imagePreferSize : 1;
        int displayWidth = scaleNum > 0 ? actualWidth / scaleNum : imagePreferSize * scaleNum;
        int displayHeight = scaleNum > 0 ? actualHeight / scaleNum : displayWidth;
        int showWidth = dealProcess(displayWidth, imagePreferSize, 200);
        int showHeight = dealProcess(displayHeight, imagePreferSize, 200);
        ViewGroup.LayoutParams params = ivGif.getLayoutParams();
        params.width = showWidth;
        params.height = showHeight;
        ivGif.setLayoutParams(params);
        if (longImage) {
            Log.e("splash", "长图");
            ivLongPicture.setZoomEnabled(true);
            // Long images load the full remote url rather than a thumbnail, because the
            // subsampling view needs the real dimensions to zoom.
            Glide.with(mContext).asBitmap().load(OssNetManager.getOssUrl(messageImageBean.url)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    ivLongPicture.setImage(ImageSource.bitmap(bitmap),
                            new ImageViewState(0, new PointF(0, 0), 0));
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                }
            });
            ivGif.setVisibility(View.GONE);
        } else {
            Log.e("splash", "短图");
            // GIF detection here uses the url's last three characters, case-sensitive. A url of
            // three characters or fewer loads nothing into the short-image views.
            if (messageImageBean.url.length() > 3) {
                String imageLast = messageImageBean.url.substring(messageImageBean.url.length() - 3, messageImageBean.url.length());
                if (imageLast.equals("gif")) {
                    ivGif.setVisibility(View.VISIBLE);
                    ivPhotoView.setVisibility(View.INVISIBLE);
                    RequestBuilder<Drawable> requestBuilder = Glide.with(ivGif.getContext()).load(OssNetManager.getOssUrl(messageImageBean.url)).diskCacheStrategy(DiskCacheStrategy.NONE);
                    requestBuilder.into(ivGif);
                } else {
                    ivPhotoView.setVisibility(View.VISIBLE);
                    ivGif.setVisibility(View.GONE);
                    // Non-GIF images request a server thumbnail sized to the clamped showWidth x
                    // showHeight, not the full original.
                    RequestBuilder<Drawable> requestBuilder = Glide.with(ivPhotoView.getContext()).load(OssNetManager.getOssThumbUrl(messageImageBean.url, showWidth, showHeight)).placeholder(R.drawable.icon_default_chat_img);
                    requestBuilder.into(ivPhotoView);
                }
            }
        }
    }

    /**
     * Three paths: an existing file goes straight to downSucess; an http url downloads to downPath
     * with progress updates; any other url with no file also goes to downSucess, using downPath.
     */
    private void downloadImage(boolean isLong, PhotoView ivPhotoView, SubsamplingScaleImageView ivLongPicture, RelativeLayout rlOriginal, ImageView ivDownload, ImageView ivTurnOff, TextView mTvShowText, String imgUrl, String downPath, boolean isDownLoad, ImageView ivGif, MessageBean messageBean) {
        if (!new File(downPath).exists()) {
            if (imgUrl.startsWith("http")) {
                Log.e("splash", "下载图片");
                OssNetManager.downLoadFileAsync(imgUrl, downPath, new OssNetManager.OnDownloadProgressListener() {
                    @Override
                    public void onProgress(int progress) {
                        // Progress arrives on the download thread; subscribing on the main thread
                        // makes onNext update the percentage text there, e.g. 42 shows "42%".
                        Observable.just(progress)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Integer>() {
                                    @Override
                                    public void onCompleted() {
                                    }
                                    @Override
                                    public void onError(Throwable e) {
                                    }
                                    @Override
                                    public void onNext(Integer integer) {
                                        mTvShowText.setText(integer + "%");
                                        ivTurnOff.setVisibility(View.VISIBLE);
                                    }
                                });
                    }

                    @Override
                    public void onSuccess(String filePath) {
                        downSucess(isLong, filePath, isDownLoad, ivTurnOff, mTvShowText, rlOriginal, ivDownload, ivPhotoView, ivLongPicture, imgUrl, ivGif, messageBean);
                    }

                    @Override
                    public void onFailed() {
                        // On failure the progress overlay is hidden and the button text reset, on
                        // the main thread.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            ivTurnOff.setVisibility(View.GONE);
                            mTvShowText.setText(R.string.view_original_photo);
                        });
                    }
                });
            } else {
                Log.e("splash", "下载图片");
                downSucess(isLong, downPath, isDownLoad, ivTurnOff, mTvShowText, rlOriginal, ivDownload, ivPhotoView, ivLongPicture, imgUrl, ivGif, messageBean);
            }
        } else {
            Log.e("splash", "本地图片");
            downSucess(isLong, downPath, isDownLoad, ivTurnOff, mTvShowText, rlOriginal, ivDownload, ivPhotoView, ivLongPicture, imgUrl, ivGif, messageBean);
        }
    }

    /**
     * Routes through the io scheduler and back to the main thread before touching views. It
     * records the file in the message, updates the controls according to isDownLoad, then shows
     * the image.
     */
    private void downSucess(boolean isLong, String filePath, boolean isDownLoad, ImageView ivTurnOff, TextView mTvShowText, RelativeLayout rlOriginal, ImageView ivDownload, PhotoView ivPhotoView, SubsamplingScaleImageView ivLongPicture, String url, ImageView ivGif, MessageBean messageBean) {
        Observable.just(filePath).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String file) {
                // Persists the new localPath so the next time this page is built it loads the
                // local file.
                updateMessage(messageBean, file);
                if (isDownLoad) {
                    BitmapUtils.imageNotifyToPicture(filePath);
                    // The toast text comes from the top activity's resources, while the toast is
                    // shown on this adapter's activity.
                    ToastUtil.showCenter(mContext, MyApplication.getInstance().getTopActivity().getResources().getString(R.string.already_save_to_system_album));
                    ivTurnOff.setVisibility(View.GONE);
                    mTvShowText.setText(R.string.view_original_photo);
                    rlOriginal.setVisibility(View.GONE);
                    ivDownload.setVisibility(View.GONE);
                } else {
                    rlOriginal.setVisibility(View.GONE);
                    // After a view-original download the download icon is shown so the user can
                    // still save to the album.
                    ivDownload.setVisibility(View.VISIBLE);
                }
                if (isLong) {
                    if (isDownLoad) {
                        // The long-image bitmap is reloaded from the remote url only after a save;
                        // after view-original only visibility changes.
                        Glide.with(ivLongPicture.getContext()).asBitmap().load(OssNetManager.getOssUrl(url)).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                ivLongPicture.setImage(ImageSource.bitmap(bitmap),
                                        new ImageViewState(0, new PointF(0, 0), 0));
                            }
                        });
                    }
                    ivLongPicture.setVisibility(View.VISIBLE);
                    ivPhotoView.setVisibility(View.INVISIBLE);
                } else {
                    // The downloaded file's MIME type picks the GIF view or the photo view,
                    // matching the check in loadLocalImage.
                    String mimeTypeNow = UriUtils.getMimeType(new File(file));
                    if (mimeTypeNow.equals("image/gif")) {
                        Glide.with(ivGif.getContext()).load(file).into(ivGif);
                    } else {
                        RequestBuilder<Drawable> requestBuilder = Glide.with(ivPhotoView.getContext()).load(file).placeholder(R.drawable.icon_default_chat_img);
                        requestBuilder.into(ivPhotoView);
                    }
                    ivLongPicture.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Runs on a fixed pool thread. It parses the stored body JSON, sets localPath, writes the new
     * body back into the same MessageBean and updates its row. Any exception, such as a body that
     * is not JSON, is ignored and leaves the row unchanged.
     */
    private void updateMessage(@NonNull MessageBean messageBean, String filePath) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                    JSONObject jsonObject = new JSONObject(messageBean.body);
                    jsonObject.put("localPath", filePath);
                    String body = jsonObject.toString();
                    messageBean.body = body;
                    messageBeanDao.update(messageBean);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; its itemMap entry stays, so later lookups may still reach it.
        container.removeView((View) object);
    }

    public List<MessageBean> getData() {
        return mData;
    }

    /**
     * Like any PagerAdapter data change, notifyDataSetChanged must follow so the pager sees the
     * new count; POSITION_NONE then rebuilds every page.
     */
    public void setmData(List<MessageBean> mData) {
        this.mData = mData;
    }

    //隐藏指定位置条目的更多、查看原图和下载控件
    public void setViewGone(int pos) {
        // Does nothing when no page was built at pos.
        View deleteView = itemMap.get(pos);
        if (deleteView != null) {
            deleteView.findViewById(R.id.rl_more_detail).setVisibility(View.GONE);
            deleteView.findViewById(R.id.rl_original).setVisibility(View.GONE);
            deleteView.findViewById(R.id.iv_download).setVisibility(View.GONE);
        }
    }

    //    获取传递过来的更多按钮的点击事件
    private onItemClickListener onItemClickListener;

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /*
     * activity中的按钮点击事件
     * */
    public interface onItemClickListener {
        void downVideo(String url, String position, int callback);

        void onMoreDetailClick();

        void updateProgress(int postion, String tag, int i);

        void onVideoIvMoreClick(View v, String url, MessageVideoBean messageVideoBean, MessageBean messageBean);

        void imageLongClick(View v, String url, MessageBean messageBean);

        void imageClick();
    }

    /**
     * Shows the progress overlay on the page at index and sets both the text ("37 %") and the bar.
     * Does nothing if that page was never built.
     */
    public void updateProgress(int index, int progress) {
        View videoView = itemMap.get(index);
        if (videoView != null) {
            CircularProgressBar circularProgressBar = videoView.findViewById(R.id.video_pb);
            LinearLayout videoDown = videoView.findViewById(R.id.ll_progress);
            videoDown.setVisibility(View.VISIBLE);
            circularProgressBar.setText(progress + " %");
            circularProgressBar.setProgress(progress);
        }
    }

    /**
     * Acts only when path equals the player's play tag, the message's video url. It looks for a
     * ChatVideoCache complete file, then the file under the download base path. If neither is a
     * non-empty file, setUp is skipped and the player restarts with the URL it already has.
     */
    public void play(int index, String path) {
        View videoView = itemMap.get(index);
        if (videoView != null) {
            Log.e("splash", "开始播放");
            StandardGSYVideoPlayer videoPlayer = videoView.findViewById(R.id.video_player);
            Log.e("splash", "tag =" + videoPlayer.getPlayTag());
            if(path.equals(videoPlayer.getPlayTag())) {
                File completeFile = ChatVideoCache.completeFile(mContext, path);
                if (!completeFile.isFile() || completeFile.length() <= 0) {
                    completeFile = new File(Constact.getDownloadBasePath(), path);
                }
                if (completeFile.isFile() && completeFile.length() > 0) {
                    videoPlayer.setUp(completeFile.getAbsolutePath(), false, "");
                }
                if (videoPlayer instanceof MyVideoPlayer) {
                    ((MyVideoPlayer) videoPlayer).setAcceptToggle(true);
                }
                videoPlayer.startPlayLogic();
            }
        }
    }

    /**
     * Clamps needScale to the range errorScale..rightScale, applying the upper bound first: (900,
     * 648, 200) gives 648 and (100, 648, 200) gives 200. If errorScale exceeded rightScale, the
     * lower bound would win.
     */
    private int dealProcess(int needScale, int rightScale, int errorScale) {
        int showPro = needScale > rightScale ? rightScale : needScale;
        return showPro < errorScale ? errorScale : showPro;
    }
}
