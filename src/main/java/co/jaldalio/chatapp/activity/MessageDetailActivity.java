/*
 * Shows a conversation's images and videos in a full-screen pager, opening on one chosen message.
 * The media come either from the local message database by conversation id or from a message list
 * passed in the intent. initView reads the intent extras and wires the pager listeners. onResume
 * starts a background load whose result showQueryData hands to the UI thread, where it builds the
 * adapter and its callbacks. Long-press and video "more" actions forward a message or save it to
 * the album; saving reuses a local file when one exists and downloads only otherwise.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import co.jaldalio.chatapp.Constact;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.PhotoViewAdapter;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.MessageImageBean;
import co.jaldalio.chatapp.model.MessageVideoBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.BitmapUtils;
import co.jaldalio.chatapp.utils.ChatVideoCache;
import co.jaldalio.chatapp.utils.ImageQrMenu;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ThreadUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.MyVideoPlayer;
import co.jaldalio.chatapp.view.PhotoViewPager;
import co.jaldalio.chatapp.view.dialog.VideoActionDialog;

import com.google.gson.Gson;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class MessageDetailActivity extends BaseNormalActivity {


    @BindView(R.id.viewpager)
    PhotoViewPager mViewPager;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_root_view)
    RelativeLayout rlRootView;

    /**
     * When non-empty, onResume reloads the media from the database for this conversation, and
     * dataList is ignored.
     */
    private String conId;
    /**
     * The caller-supplied messages, used only when conId is empty; the unchecked cast leaves it
     * null if the extra is absent.
     */
    private List<ChatMessageBean> dataList;
    /**
     * Id of the message the pager should open on.
     */
    private String msgId;
    private boolean isShowMore;
    /**
     * Any nonzero value disables the long-press menu and the video action dialog, so neither
     * forwarding nor saving is offered.
     */
    private int notSaveMsg;
    private PhotoViewAdapter photoViewAdapter;
    /**
     * Last page selected by a swipe; it stays -1 until onPageSelected fires and is what
     * onBackPressed passes to setViewGone.
     */
    private int mPosition = -1;
    /**
     * When set, it is applied to the pager as a shared-element name, and onBackPressed then runs
     * the reverse transition instead of a plain finish.
     */
    private String transitionName;

    @Override
    protected int getLayout() {
        return R.layout.activity_msgimagedetail;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColorWithCalling(this, R.color.black_color);
        InsetHelper.applyStatusBarInset(rlRootView);
        InsetHelper.applyImeAndNavInsetMargin(mViewPager);
        Intent intent = getIntent();
        conId = intent.getStringExtra("conId");
        dataList = (List<ChatMessageBean>) intent.getSerializableExtra("dataList");
        msgId = intent.getStringExtra("msgId");
        isShowMore = intent.getBooleanExtra("isShowMore", true);
        notSaveMsg = intent.getIntExtra("notSaveMsg", 0);
        // Raises the back button above the pager in the RelativeLayout so it stays visible and
        // receives touches.
        ivBack.bringToFront();
        ivBack.setOnClickListener(v -> onBackPressed());
        transitionName = intent.getStringExtra("transitionName");
        if (!TextUtils.isEmpty(transitionName)) {
            mViewPager.setTransitionName(transitionName);
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                List<MessageBean> mlist = photoViewAdapter.getData();
                if (mlist != null && mlist.size() > 0) {
                    // Landing on an image page stops any video still playing from a neighbouring
                    // page.
                    if (mlist.get(position).type == MsgType.MSG_TYPE_201_IMAGE) {
                        IPlayerManager player = GSYVideoManager.instance().getPlayer();
                        if (player != null) {
                            if (player.isPlaying()) {
                                player.stop();
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (GSYVideoManager.instance().getCurPlayerManager() != null) {
                    // Any playing video is paused and released as soon as a swipe starts.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {//正在拖动
                        GSYVideoManager.onPause();
                        GSYVideoManager.releaseAllVideos();
                    }
                }
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Runs on every resume, so returning from a launched screen reloads the data and rebuilds the
     * adapter, which moves the pager back to msgId.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(conId)) {
            queryConversationImageData(conId, msgId);

        }
        // The passed-in list is used only when no conversation id was given.
        if (TextUtils.isEmpty(conId)&&dataList!=null){
            excutionShowData(dataList, msgId);
        }
    }

    /**
     * Runs two queries on the pool, images and then videos of conversation cId, each ordered by
     * id, and merges them. It re-sorts the merged list by id so the two types interleave, then
     * hands the list and the index of mId to showQueryData.
     */
    private void queryConversationImageData(String cId, String mId) {
        showLoading();
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<MessageBean> mImageList;
                    MessageBeanDao mMsgDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                    mImageList = mMsgDao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(cId), MessageBeanDao.Properties.Type.eq(MsgType.MSG_TYPE_201_IMAGE)).orderAsc(MessageBeanDao.Properties.Id).list();
                    List<MessageBean> mVideoList = mMsgDao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(cId), MessageBeanDao.Properties.Type.eq(MsgType.MSG_TYPE_203_VIDEO)).orderAsc(MessageBeanDao.Properties.Id).list();
                    List<MessageBean> mList = new ArrayList<>();
                    mList.addAll(mImageList);
                    mList.addAll(mVideoList);
                    // Sorting by ascending id puts images and videos back into the order they were
                    // stored; for example image ids 3, 7 and video id 5 become 3, 5, 7.
                    Collections.sort(mList, new Comparator<MessageBean>() {
                        @Override
                        public int compare(MessageBean messageBean, MessageBean t1) {
                            return (int) (messageBean.id - t1.id);
                        }
                    });
                    if (mList.size() > 0) {
                        int position = -1;
                        // The loop does not break, so the last match wins; with no match, position
                        // stays -1 and ViewPager clamps that to the first page.
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).msgId != null && mList.get(i).msgId.equals(mId)) {
                                position = i;
                            }
                        }
                        showQueryData(mList,position);
                    } else {
                        // An empty result only hides the loading view; no adapter is set, so the
                        // pager stays blank.
                        runOnUiThread(() -> dismissLoading());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> dismissLoading());
                }
            }
        });
    }

    /**
     * Converts each ChatMessageBean to its MessageBean, keeping list order, on the pool. Position
     * defaults to 0, so a missing msgId opens the first page; with duplicates the last match wins.
     */
    private void excutionShowData(List<ChatMessageBean> dataList, String msgId){
        showLoading();
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                int position = 0;
                List<MessageBean> beanList = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    ChatMessageBean chatMessageBean = dataList.get(i);
                    MessageBean messagebean = chatMessageBean.getMessagebean();
                    beanList.add(messagebean);
                    if (chatMessageBean.msgId.equals(msgId)) {
                        position = i;
                    }
                }
                showQueryData(beanList,position);
            }
        });
    }
    /**
     * Builds a new adapter on the UI thread each time it is called and wires every adapter
     * callback. The mViewPager null check skips the work once the views have been unbound.
     */
    private void showQueryData(List<MessageBean> mList,int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mViewPager != null) {
                    photoViewAdapter = new PhotoViewAdapter(MessageDetailActivity.this, mList, isShowMore);
                    // The auto-play index is given before setAdapter, so it is already in place
                    // when the pager first asks the adapter for pages.
                    photoViewAdapter.setAutoPlayPosition(position);
                    mViewPager.setAdapter(photoViewAdapter);
                    // Clamps only the upper bound: position 5 with 3 items selects page 2.
                    mViewPager.setCurrentItem(position > mList.size() - 1 ? mList.size() - 1 : position);
                    dismissLoading();
                    photoViewAdapter.setOnItemClickListener(new PhotoViewAdapter.onItemClickListener() {
                        @Override
                        public void imageClick() {
                            onBackPressed();
                        }

                        @Override
                        public void imageLongClick(View v,String imageUrl, MessageBean messageBean) {
                            try {
                                if (notSaveMsg != 0) {//禁止下载和转发的控制
                                    return;
                                }
                                if (messageBean != null) {
                                    // Shows the local file if it still exists, else the image URL
                                    // from the body, else the URL the adapter passed.
                                    String imagePath = resolveImageRef(messageBean, imageUrl);
                                    List<ImageQrMenu.Action> actions = new ArrayList<>();
                                    actions.add(new ImageQrMenu.Action() {
                                        @Override
                                        public int iconRes() {
                                            return R.drawable.icon_msg_action_forward;
                                        }

                                        @Override
                                        public String name() {
                                            return getString(R.string.forward_to_friend);
                                        }

                                        @Override
                                        public void run() {
                                            // Only a message whose status is 1 is forwarded; any
                                            // other status shows a toast instead.
                                            if (messageBean.status == 1) {
                                                forwardMessage(messageBean);
                                            } else {
                                                ToastUtil.showCenter(MessageDetailActivity.this, getResources().getString(R.string.not_forward));
                                            }
                                        }
                                    });
                                    actions.add(new ImageQrMenu.Action() {
                                        @Override
                                        public int iconRes() {
                                            return R.drawable.icon_share_save_image;
                                        }

                                        @Override
                                        public String name() {
                                            return getString(R.string.save_into_the_album);
                                        }

                                        @Override
                                        public void run() {
                                            savePhoto(messageBean);
                                        }
                                    });
                                    // Both actions receive the same messageBean, so forwarding and
                                    // saving act on the long-pressed message.
                                    ImageQrMenu.show(MessageDetailActivity.this, imagePath, actions);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onVideoIvMoreClick(View view, String url, MessageVideoBean videoBean, MessageBean messageBean) {
                            try {
                                if (notSaveMsg != 0) {//禁止下载和转发的控制
                                    return;
                                }
                                VideoActionDialog dialog = new VideoActionDialog(MessageDetailActivity.this, new VideoActionDialog.Callback() {
                                    @Override
                                    public void onSend() {
                                        if (messageBean.status == 1) {
                                            forwardMessage(messageBean);
                                        } else {
                                            ToastUtil.showCenter(MessageDetailActivity.this, getResources().getString(R.string.not_forward));
                                        }
                                    }

                                    @Override
                                    public void onSave() {
                                        // Only a MyVideoPlayer can report the file it is playing;
                                        // passing it lets saveVideo reuse that file instead of
                                        // downloading again.
                                        String playingOriginUrl = view instanceof MyVideoPlayer ? ((MyVideoPlayer) view).getOriginUrl() : null;
                                        saveVideo(playingOriginUrl, url, videoBean);
                                    }
                                });
                                dialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onMoreDetailClick() {
                            // Opens the conversation's media overview and passes on the same save
                            // and forward restriction.
                            Intent intent = new Intent(MessageDetailActivity.this, ShowImageVideoActivity.class);
                            intent.putExtra("conId", conId);
                            intent.putExtra("notSaveMsg", notSaveMsg);
                            startActivity(intent);

                        }

                        // Called when a video download finishes. The pages are rebound and
                        // playback starts only if the finished download's page is still the one on
                        // screen.
                        @Override
                        public void downVideo(String url, String path, int position) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mViewPager != null) {
                                        Log.e("splash", "position = " + position);

                                        int currentItem = mViewPager.getCurrentItem();
                                        if (currentItem == position) {
                                            photoViewAdapter.notifyDataSetChanged();
                                            // Reselects the same page after notifyDataSetChanged
                                            // so the pager stays on it.
                                            mViewPager.setCurrentItem(currentItem);
                                            photoViewAdapter.play(position, url);
                                        }
                                    }

                                }
                            });

                        }

                        @Override
                        public void updateProgress(int progress, String url, int position) {
                            // Switches to the UI thread before touching the pager and the adapter.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateprogress(progress, url, position);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * On each progress tick, releases any active GSY player, then passes the progress to the
     * adapter only for the page currently shown.
     */
    private void updateprogress(int progress, String url, int position) {
        if (GSYVideoManager.instance().getCurPlayerManager() != null) {
            GSYVideoManager.onPause();
            GSYVideoManager.releaseAllVideos();
        }
        if (mViewPager != null && position == mViewPager.getCurrentItem()) {
            photoViewAdapter.updateProgress(position, progress);
        }
    }

    /**
     * Wraps the single message as a one-element ChatMessageBean list, the form the forward screen
     * reads from "messageData". On the list path conId is null here.
     */
    private void forwardMessage(MessageBean bean) {
        List<ChatMessageBean> list = new ArrayList<>();
        list.add(new ChatMessageBean(bean));
        Intent intent = new Intent(MessageDetailActivity.this, ForwardMessageActivity.class);
        intent.putExtra("conId", conId);
        intent.putExtra("messageData", (Serializable) list);
        startActivity(intent);
    }

    /**
     * Copies an existing local file to the album when one is found. Otherwise it downloads through
     * ChatVideoCache and copies the result; a failed download reports a failed save.
     */
    private void saveVideo(String playingOriginUrl, String url, MessageVideoBean videoBean) {
        File videoFile = resolveVideoFile(playingOriginUrl, url, videoBean);
        if (videoFile != null) {
            copyVideoToAlbum(videoFile, videoBean);
            return;
        }
        // The bean's own URL is preferred over the URL the adapter passed.
        String taskUrl = videoBean != null && !TextUtils.isEmpty(videoBean.url) ? videoBean.url : url;
        ChatVideoCache.get().enqueue(this, taskUrl, new ChatVideoCache.Listener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(String localPath) {
                copyVideoToAlbum(new File(localPath), videoBean);
            }

            @Override
            public void onFailed() {
                showSaveResult(false);
            }
        });
    }

    /**
     * Tries candidates in order and returns the first that is a regular file longer than zero
     * bytes. The order is the file the player is using, if belongsToVideo ties it to this video;
     * then the bean's localPath; then the remote reference itself when it is a local path; then
     * ChatVideoCache's completed file; then the same name under the download base path. Returns
     * null when none qualifies.
     */
    private File resolveVideoFile(String playingOriginUrl, String url, MessageVideoBean videoBean) {
        File playingFile = existingFile(playingOriginUrl);
        if (playingFile != null && belongsToVideo(playingFile, url, videoBean)) return playingFile;
        if (videoBean != null && !TextUtils.isEmpty(videoBean.localPath)) {
            File localFile = new File(videoBean.localPath);
            if (localFile.isFile() && localFile.length() > 0) return localFile;
        }
        // The adapter's URL takes precedence; the bean's URL is the fallback, and an empty string
        // means there is nothing to look up.
        String remoteUrl = !TextUtils.isEmpty(url) ? url : (videoBean == null ? "" : videoBean.url);
        if (TextUtils.isEmpty(remoteUrl)) return null;
        File remoteFile = existingFile(remoteUrl);
        if (remoteFile != null) return remoteFile;
        File chatCacheFile = ChatVideoCache.completeFile(this, remoteUrl);
        if (chatCacheFile.isFile() && chatCacheFile.length() > 0) return chatCacheFile;
        File downloadsFile = new File(Constact.getDownloadBasePath(), remoteUrl);
        if (downloadsFile.isFile() && downloadsFile.length() > 0) return downloadsFile;
        return null;
    }

    /**
     * Confirms that the player's file really is this message's video, since the shared player may
     * hold another one. An empty, http or absolute remote reference is only compared directly. A
     * relative one such as "a/b.mp4" is also checked against its ChatVideoCache location and
     * against the download base path joined with "a/b.mp4".
     */
    private boolean belongsToVideo(File file, String url, MessageVideoBean videoBean) {
        String filePath = file.getAbsolutePath();
        if (videoBean != null && sameFile(filePath, videoBean.localPath)) return true;
        if (sameFile(filePath, url)) return true;
        String remoteUrl = !TextUtils.isEmpty(url) ? url : (videoBean == null ? "" : videoBean.url);
        if (TextUtils.isEmpty(remoteUrl) || remoteUrl.startsWith("http") || remoteUrl.startsWith("/")) {
            return sameFile(filePath, remoteUrl);
        }
        if (sameFile(filePath, ChatVideoCache.completeFile(this, remoteUrl).getAbsolutePath())) return true;
        return sameFile(filePath, new File(Constact.getDownloadBasePath(), remoteUrl).getAbsolutePath());
    }

    /**
     * False when either side is empty or the second is an http URL. Paths are compared as absolute
     * but not canonical strings, so a path with ".." never matches its resolved form.
     */
    private boolean sameFile(String filePath, String second) {
        return !TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(second) && !second.startsWith("http") && filePath.equals(new File(second).getAbsolutePath());
    }

    /**
     * Returns null for an empty string, an http URL, a missing path, a directory or a zero-length
     * file.
     */
    private File existingFile(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http")) return null;
        File file = new File(path);
        return file.isFile() && file.length() > 0 ? file : null;
    }

    /**
     * The album copy runs on a new thread. A missing bean gives duration 0, and a null file is
     * reported as a failed save.
     */
    private void copyVideoToAlbum(File sourceFile, MessageVideoBean videoBean) {
        double duration = videoBean == null ? 0 : videoBean.duration;
        new Thread(() -> showSaveResult(sourceFile != null && BitmapUtils.videoNotifyToPicture(sourceFile.getAbsolutePath(), duration))).start();
    }

    private void showSaveResult(boolean success) {
        runOnUiThread(() -> {
            // No toast is shown once the activity is finishing.
            if (isFinishing()) {
                return;
            }
            ToastUtil.showCenter(MessageDetailActivity.this, getString(success ? R.string.save_success : R.string.save_fail));
        });
    }

    /**
     * A parse failure, a missing bean, or an empty localPath and url all fall back to fallbackUrl;
     * a localPath is used only while its file still exists.
     */
    private String resolveImageRef(MessageBean bean, String fallbackUrl) {
        try {
            MessageImageBean imageBean = new Gson().fromJson(bean.body, MessageImageBean.class);
            if (imageBean != null && !TextUtils.isEmpty(imageBean.localPath)) {
                File local = new File(imageBean.localPath);
                if (local.exists()) return imageBean.localPath;
            }
            if (imageBean != null && !TextUtils.isEmpty(imageBean.url)) return imageBean.url;
        } catch (Exception ignored) {}
        return fallbackUrl;
    }

    /**
     * Picks a target path under DownloadFiles from the image's relative url, or conId/msgId.jpg
     * when the url is http or would leave that directory. For example, "img/1.jpg" stays as
     * DownloadFiles/img/1.jpg, while "../x.jpg" becomes DownloadFiles/<conId>/<msgId>.jpg. An
     * existing local file goes straight to the gallery; otherwise an http source is downloaded
     * first.
     */
    private void savePhoto(MessageBean messageBean) {
        MessageImageBean imageBean= new Gson().fromJson(messageBean.body, MessageImageBean.class);
        //保存图片到相册
        String url = OssNetManager.getOssUrl(imageBean.url);
        String downloadDir = Constact.getDownloadBasePath() + "/DownloadFiles/";
        String dirPath = downloadDir + imageBean.url;
        if (imageBean.url.startsWith("http") || !isInsideDir(downloadDir, dirPath)) {
            dirPath = Constact.getDownloadBasePath() + "/DownloadFiles/" + messageBean.conId + "/" + messageBean.msgId + ".jpg";
        }
        if (TextUtils.isEmpty(imageBean.localPath)) {
            // This changes only the parsed copy; the message body itself is not updated.
            imageBean.localPath = dirPath;
        }
        File mfile = new File(imageBean.localPath);
        if (!mfile.exists()) {
            String imageUrl = OssNetManager.getOssUrl(url);
            // The download reports its own result, and the early return keeps the success toast
            // below from showing before it finishes.
            if (imageUrl.startsWith("http")) {
                String path = dirPath;
                OssNetManager.downLoadFileAsync(imageUrl, path, new OssNetManager.OnDownloadProgressListener() {

                    @Override
                    public void onSuccess(String dirPath) {
                        BitmapUtils.imageNotifyToPicture(dirPath);
                        showSaveResult(true);
                    }

                    @Override
                    public void onFailed() {
                        showSaveResult(false);
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
                return;
            } else {
                // A non-http reference is treated as a local path and handed to the gallery as is.
                BitmapUtils.imageNotifyToPicture(imageUrl);
            }

        } else {
            BitmapUtils.imageNotifyToPicture(imageBean.localPath);
        }
        // The toast is posted right away when no download is needed.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showCenter(MessageDetailActivity.this, MessageDetailActivity.this.getString(R.string.save_success));
            }
        });

    }

    /**
     * Canonical paths resolve ".." and symlinks before the prefix test. Adding the separator means
     * a sibling such as "DownloadFilesX" and the directory itself do not count as inside. An
     * IOException returns false, which sends savePhoto to its conId/msgId path.
     */
    private static boolean isInsideDir(String dirPath, String filePath) {
        try {
            String dir = new File(dirPath).getCanonicalPath();
            String file = new File(filePath).getCanonicalPath();
            return file.startsWith(dir + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses video when the screen leaves the foreground; onResume rebuilds the adapter
        // anyway.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the adapter's video cache and then every GSY video, so no player outlives the
        // screen.
        if (photoViewAdapter != null) photoViewAdapter.releaseVideoCache();
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(transitionName)) {
            // Hides the view for the last swiped page before the reverse transition runs;
            // mPosition is still -1 if the user never swiped.
            if (photoViewAdapter != null) photoViewAdapter.setViewGone(mPosition);
            finishAfterTransition();
        } else {
            finish();
        }
    }

}
