/*
 * Displays one chat attachment. It takes the file details from the intent extras and finds a local
 * copy. If that copy's MD5 matches the expected value, an MP3, MP4 or picture viewer fragment goes
 * into file_content; otherwise a DownFileFragment is added to drive a download. Downloads run in
 * DownService and report back through a local broadcast. DownFileReceiver turns that broadcast
 * into fragment updates and switches filePath to the downloaded file. isShareStatus, set once a
 * file is ready, decides which entries the more-menu bottom dialog offers: forward, open with
 * another app, and save. For one conversation id, save goes through the presenter's cover download
 * and then coverToMp4.
 */
package co.jaldalio.chatapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.Constact;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IOpenFileView;
import co.jaldalio.chatapp.fragment.DownFileFragment;
import co.jaldalio.chatapp.fragment.MP3Fragment;
import co.jaldalio.chatapp.fragment.Mp4Fragment;
import co.jaldalio.chatapp.fragment.PicFragment;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.model.BottomDialogBean;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.MessageFileBean;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.presenter.OpenFilePresenter;
import co.jaldalio.chatapp.service.DownService;
import co.jaldalio.chatapp.utils.AudioCoverConverter;
import co.jaldalio.chatapp.utils.BitmapUtils;
import co.jaldalio.chatapp.utils.FileUtils;
import co.jaldalio.chatapp.utils.OpenFileUtil;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CircleProgress;
import co.jaldalio.chatapp.view.dialog.AlertDialog;
import co.jaldalio.chatapp.view.dialog.BottomDialog;

import com.google.gson.Gson;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The view callbacks downfail and coverToMp4 post their UI work to the main looper. Each posted
 * block returns early once the activity is finishing or destroyed, so nothing touches views that
 * are gone.
 */
public class OpenFileActivity extends BaseActivity<IOpenFileView, OpenFilePresenter> implements IOpenFileView {

    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.file_content)
    FrameLayout fileContent;

    @BindView(R.id.video_pb)
    CircleProgress videoPb;
    @BindView(R.id.ll_progress)
    LinearLayout llProgress;

    /**
     * Request code for ForwardMessageActivity; onActivityResult handles only this code.
     */
    private static final int REQUEST_CODE_CHOICE_FRIENDS_SINGLE_FORWARD = 404;

    private Mp4Fragment mp4Fragment;

    private PicFragment picFragment;
    private MP3Fragment mp3Fragment;

    private FragmentManager manager;
    /**
     * Starts as the intent extra. It may be swapped for the message-folder copy, cleared when it
     * holds a "chat/" download path, and replaced by downPath when a download completes. The more
     * button does nothing while it is empty.
     */
    private String filePath;

    private FragmentTransaction ft = null;
    private BottomDialog bottomDialog;
    /**
     * Value of isShareStatus when bottomDialog was last built; a mismatch forces a rebuild.
     */
    private boolean dialogShareStatus;

    private AlertDialog alertDialog;

    /**
     * Remote location handed to DownService. It is also filled from filePath when that path starts
     * with "chat/".
     */
    private String downUrl;

    private String fileName;
    private DownFileReceiver downFileReceiver;
    private DownFileFragment downFileFragment = null;

    private String fileMd5;

    private String msgId;

    /**
     * Default 6 is not above the threshold of 6 checked in initData. So when no stored message is
     * found, the download path is chosen by downUrl alone, and 6 is what DownFileFragment
     * receives.
     */
    private long openFileDay = 6;
    private ChatMessageBean chatmessagebean;
    private String mConID;

    private String fileSize;
    /**
     * Zero, the default when the extra is absent, allows the save entry in the bottom dialog; any
     * other value hides it.
     */
    private int notSaveMsg;
    /**
     * True once a viewable local file is in use. Opening a file sets it; a cancel request clears
     * it; a completed-download broadcast sets it again.
     */
    private boolean isShareStatus = false;

    @Override
    protected OpenFilePresenter createPresenter() {
        return new OpenFilePresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        // The fragment manager must exist before initData, which commits fragments through it.
        manager = getSupportFragmentManager();
        // The receiver is registered here and unregistered in onDestroy, so progress broadcasts
        // reach this screen only while it exists.
        registerReceiver();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        OpenFileUtil.createPaths();
        Intent intent = getIntent();
        if (intent != null) {
            filePath = intent.getStringExtra("filePath");
            fileName = intent.getStringExtra("fileName");
            downUrl = intent.getStringExtra("downUrl");
            fileMd5 = intent.getStringExtra("fileMd5");
            msgId = intent.getStringExtra("msgId");
            fileSize = intent.getStringExtra("fileSize");
            notSaveMsg = intent.getIntExtra("notSaveMsg", 0);
            mConID = intent.getStringExtra("mConID");
            // Needed for forwarding and for the cover-based save. When it is null, forwarding just
            // closes the dialog and the cover save shows a failure toast.
            chatmessagebean = (ChatMessageBean) intent.getSerializableExtra("chatmessagebean");

            //1、先判断文件是文件路径是否存在
            if (!OpenFileUtil.isFileExist(filePath)) {
                //不存在，去消息路径下查找
                if (OpenFileUtil.haveFile(msgId, fileName)) {
                    // Fallback when the given path is missing: the copy stored under the message's
                    // own folder, found by msgId and fileName.
                    filePath = OpenFileUtil.getFilePathById(msgId, fileName);
                }
            }

            Log.e("splash", "SampleApp--打开文件---" + filePath);
            //1、判断文件是否存在，存在，看是否更新了，更新了走下载

            if (OpenFileUtil.isFileExist(filePath)) {

                //文件已存在
                String fileMD5 = OpenFileUtil.getFileMD5ToString(filePath);

                //有文件md5值则比较md5值，判断是否删除了，如果没有就判断可以格式然后打开
                if (!TextUtils.isEmpty(fileMd5)) {
                    //本地文件MD5与服务器传来的MD5值一致，说明本地文件是最新的，直接打开
                    if (fileMD5.equals(fileMd5)) {
                        // Matching MD5 means the local copy is current, so sharing entries become
                        // available right away.
                        isShareStatus = true;
                        // Type checks run in the order MP3, MP4, picture. Any other type gets the
                        // DownFileFragment instead of a viewer.
                        if (OpenFileUtil.containsFile(filePath, OpenFileUtil.FILE_MP3))
                            showMP3Fragment(filePath);
                        else if (OpenFileUtil.containsFile(filePath, OpenFileUtil.FILE_MP4))
                            showMP4Fragment(filePath, fileName);
                        else if (OpenFileUtil.containsFile(filePath, OpenFileUtil.FILE_PIC)) {
                            showPicFragment(filePath, fileName);
                        }else
                        {
                            // Non-media files that are already current still go through
                            // DownFileFragment rather than a viewer.
                            showDownFragment();
                        }
                    } else {
                        //服务器的文件最新
                        //提示下载最新文件
                        showDownFragment();
                    }
                }
                //没有md5值
                else {
                    // Without an expected MD5 the local file is used as is. Only the MP3 case puts
                    // a fragment into file_content.
                    if (OpenFileUtil.containsFile(filePath, OpenFileUtil.FILE_MP3))
                        showMP3Fragment(filePath);
                }

            } else {

                //文件不存在，判断是否过了七天，没过去直接下载
                try {

                    // The GreenDao session is created on demand so the message query below has a
                    // DAO to use.
                    if (MyApplication.getInstance().getDaoSession() == null)
                        MyApplication.getInstance().iniGreenDao();

                    // Looks up the stored message by msgId; only the first row's send time is
                    // used.
                    List<MessageBean> list = MyApplication.getInstance().getDaoSession().getMessageBeanDao().queryBuilder()
                            .where(MessageBeanDao.Properties.MsgId.eq(msgId)).list();

                    if (list != null && list.size() > 0) {
                        MessageBean messageBean = list.get(0);
                        // OpenFileUtil.getStandardDate turns the send time into a number compared
                        // with 6. For example, 7 shows the download fragment at once and skips the
                        // downUrl checks; 6 or less falls through to them.
                        openFileDay = OpenFileUtil.getStandardDate(messageBean.getSendTime());
                        if (openFileDay > 6) {
                            showDownFragment();
                            return;
                        }
                    }
                    // Choice order: a given downUrl; else a path starting with "chat/", which
                    // becomes the download URL while filePath is cleared; else nothing can be
                    // opened and the activity closes.
                    if (!TextUtils.isEmpty(downUrl)) {
                        showDownFragment();
                    } else if (!TextUtils.isEmpty(filePath) && filePath.startsWith("chat/")) {
                        downUrl = filePath;
                        filePath = null;
                        showDownFragment();
                    } else {
                        finish();
                    }

                } catch (Exception e) {
                    // Any failure during the lookup closes the screen instead of leaving an empty
                    // content area.
                    Log.e("splash", "open file error", e);
                    finish();
                }

            }
        }
    }

    @Override
    public void startDown(int progress) {

    }

    @Override
    public void downfail() {
        // Clears the loading indicator shown when the cover download was requested, then reports
        // the failure.
        new android.os.Handler(Looper.getMainLooper()).post(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            dismissLoading();
            ToastUtil.showCenter(OpenFileActivity.this, getResources().getString(R.string.download_fail));
        });
    }

    @Override
    public void coverToMp4(String coverPath, MessageFileBean messageFileBean) {
        Log.e("splash", "coverPath = " + coverPath);
        new android.os.Handler(Looper.getMainLooper()).post(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
        });

        // Combines the current audio file and the downloaded cover into an MP4 stored under the
        // download base folder.
        AudioCoverConverter audioCoverConverter = new AudioCoverConverter(OpenFileActivity.this);
        // When escaping changes the path, the file is first copied to the escaped path, because
        // the converter is given the escaped one.
        String escape = StringHandler.escapePath(filePath);
        if (escape != null && !escape.equals(filePath)) {
            OpenFileUtil.copy(filePath, escape);
        }
        // The escaped file name must contain a dot. For example, "song.mp3" gives the substring
        // "song" and the output "<download base>/fireverse/song.mp4".
        messageFileBean.fileName = StringHandler.escapePath(messageFileBean.fileName);
        Log.e("splash", "fileName = " + messageFileBean.fileName);
        int lastIndexOf = messageFileBean.fileName.lastIndexOf('.');
        String substring = messageFileBean.fileName.substring(0, lastIndexOf);
        audioCoverConverter.convertMp3ToMp4WithCover(escape, coverPath, Constact.getDownloadBasePath() + "/fireverse/" + substring + ".mp4", new AudioCoverConverter.OnConversionListener() {
            @Override
            public void onSuccess(String outputPath) {
                // On success the progress ring is hidden and reset to 0. A single AlertDialog is
                // reused for the success message.
                new android.os.Handler(Looper.getMainLooper()).post(() -> {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    dismissLoading();
                    Log.e("splash", "outputPath = " + outputPath);
                    llProgress.setVisibility(View.GONE);
                    videoPb.setProgress(0);

                    if (alertDialog == null) {
                        alertDialog = new AlertDialog(OpenFileActivity.this);
                    }
                    alertDialog.setContent(getResources().getString(R.string.save_success));
                    alertDialog.show();
                });
            }

            @Override
            public void onFailure(String error) {
                // The failure message is shown on the main thread, while the error is logged
                // directly from the callback.
                new android.os.Handler(Looper.getMainLooper()).post(() -> {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    dismissLoading();
                    ToastUtil.showCenter(OpenFileActivity.this, getResources().getString(R.string.save_fail));
                });
                Log.e("splash", "fail = " + error);

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {
                // Values below 100 show the ring with a percentage label, e.g. 42 shows "42%". At
                // 100 or more the ring is hidden and reset.
                new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        Log.e("splash", "进度 = " + progress);
                        // The first progress report replaces the loading indicator from the save
                        // click with the progress ring.
                        dismissLoading();
                        if (progress < 100) {
                            llProgress.setVisibility(View.VISIBLE);
                            videoPb.setProgress(progress);
                            videoPb.setText(progress + "%");
                            videoPb.setVisibility(View.VISIBLE);
                        } else {
                            llProgress.setVisibility(View.GONE);
                            videoPb.setProgress(0);
                        }
                    }
                });

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 注册下载进度广播
     */
    private void registerReceiver() {
        // Registers only the download-progress action, through LocalBroadcastManager, so only
        // broadcasts sent inside this app arrive.
        downFileReceiver = new DownFileReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("co.jaldalio.chatappdown_file_intent");
        LocalBroadcastManager.getInstance(this).registerReceiver(downFileReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against the receiver never having been created.
        if (downFileReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(downFileReceiver);
    }

    private void showDownFragment() {

        // Each call builds a new DownFileFragment from the current fields and adds it, not
        // replaces it. downFileFragment always points to the latest one, which is the instance the
        // receiver updates.
        downFileFragment = DownFileFragment.getInstance(fileName, filePath, fileSize, msgId, fileMd5, openFileDay);
        downFileFragment.setOpenFileClick(openFileClick);
        ft = manager.beginTransaction();
        ft.add(R.id.file_content, downFileFragment);
        ft.commit();
    }


    /**
     * Action codes from DownFileFragment: 1 starts a download, 2 means a download finished and the
     * file should open, 4 opens the file with another app, and 400 cancels the running download.
     */
    DownFileFragment.OpenFileClick openFileClick = (filename, filepath, action) -> {
        switch (action) {
            case 1:
                //下载取消、点击下载
                if (!TextUtils.isEmpty(downUrl) && !TextUtils.isEmpty(filename)) {
                    Intent downIntent = new Intent(OpenFileActivity.this, DownService.class);
                    downIntent.putExtra("msgId", msgId);
                    downIntent.putExtra("downUrl", downUrl);
                    downIntent.putExtra("fileName", filename);
                    startService(downIntent);
                }

                break;
            case 2:
                //下载成功,打开文件
                isShareStatus = true;
                if (OpenFileUtil.containsFile(filename, OpenFileUtil.FILE_MP3))
                    showMP3Fragment(filepath);
                else if (OpenFileUtil.containsFile(filepath, OpenFileUtil.FILE_MP4))
                    showMP4Fragment(filepath, filename);
                else if (OpenFileUtil.containsFile(filepath, OpenFileUtil.FILE_PIC)) {
                    showPicFragment(filepath, filename);
                } else
                    OpenFileUtil.openFileByPath(this, filepath);
                break;
            case 4:
                //其他方式打开
                isShareStatus = true;
                if (OpenFileUtil.isFileExist(filepath)) {
                    Log.e("splash", "open other " + "filepath = =" + filepath);

                    OpenFileUtil.openFileByPath(this, filepath);
                } else {
                    ToastUtil.showCenter(this, getResources().getString(R.string.open_file_fail));
                }
                break;
            case 400:
                // The share entries go away and a loading indicator stays up until the receiver
                // gets progress -1 for this message.
                isShareStatus = false;
                showLoading();
                //取消下载
                Intent intent = new Intent(OpenFileActivity.this, DownService.class);
                intent.putExtra("downUrl", downUrl);
                intent.putExtra("fileName", filename);
                intent.putExtra("msgId", msgId);
                intent.putExtra("cancel", true);
                startService(intent);
                break;
        }
    };

    private void showMP3Fragment(String path) {
        // Each viewer fragment is created once and then reused. A later call with another path
        // shows the instance built with the first path.
        if (mp3Fragment == null)
            mp3Fragment = MP3Fragment.getInstance(path);

        ft = manager.beginTransaction();
        // Replace, unlike the add in showDownFragment, removes the download fragment from
        // file_content.
        ft.replace(R.id.file_content, mp3Fragment);
        ft.commit();
    }

    private void showMP4Fragment(String path, String fileName) {
        if (mp4Fragment == null)
            mp4Fragment = Mp4Fragment.getInstance(path, fileName);
        ft = manager.beginTransaction();
        ft.replace(R.id.file_content, mp4Fragment);
        ft.commit();
    }

    private void showPicFragment(String path, String fileName) {
        if (picFragment == null)
            picFragment = PicFragment.getInstance(path, fileName);
        ft = manager.beginTransaction();
        ft.replace(R.id.file_content, picFragment);
        ft.commit();
    }

    /**
     * Sets the toolbar title; the view is bound by ButterKnife, so this must run after binding.
     */
    public void setTvNormal(String name) {
        tvNormal.setText(name);
    }

    public void showIvNormalMore() {
        ivNormalMore.setVisibility(View.VISIBLE);
    }

    public void hideIvNormalMore() {
        ivNormalMore.setVisibility(View.GONE);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_open_file;
    }

    @OnClick({R.id.iv_normal_back, R.id.iv_normal_more})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:

                // Playback started through GSYVideoManager is released after leaving; any
                // exception there is ignored.
                onBackPressed();
                try {
                    GSYVideoManager.releaseAllVideos();
                } catch (Exception e) {

                }
                break;
            case R.id.iv_normal_more:
                // Menu entries act on filePath, so the dialog is not shown until a path is known.
                if (TextUtils.isEmpty(filePath))
                    return;
                showBottomDialog();
                break;
        }
    }

    private void showBottomDialog() {
        // The dialog is cached and rebuilt when isShareStatus changes, so a download finishing
        // adds the open-with and save entries.
        if (bottomDialog == null || dialogShareStatus != isShareStatus) {
            dialogShareStatus = isShareStatus;
            bottomDialog = new BottomDialog(this);
            List<BottomDialogBean> mBeanList = new ArrayList<>();
            mBeanList.add(new BottomDialogBean(getString(R.string.file_share_dialog_friend), ContextCompat.getColor(this, R.color.bottom_dialog_content_tv_color)));
            if (isShareStatus) {
                mBeanList.add(new BottomDialogBean(getString(R.string.file_share_dialog_other_open), ContextCompat.getColor(this, R.color.bottom_dialog_content_tv_color)));
                // Save appears only with the open-with entry and only when notSaveMsg is 0, so the
                // dialog lists one, two or three entries plus the cancel footer.
                if (notSaveMsg == 0) {
                    mBeanList.add(new BottomDialogBean(getString(R.string.file_share_dialog_save), ContextCompat.getColor(this, R.color.bottom_dialog_content_tv_color)));
                }
            }
            bottomDialog.setDialogData(mBeanList);
            bottomDialog.setDialogFooter(new BottomDialogBean(getString(R.string.cancel), ContextCompat.getColor(this, R.color.red_alert_color)));
            // Clicks are matched by the displayed text instead of position, because the list
            // length changes with isShareStatus and notSaveMsg.
            bottomDialog.setOnItemClickListener((position, text) -> {
                if (text.equals(getResources().getString(R.string.cancel))) {
                    bottomDialog.dismiss();
                } else if (text.equals(getResources().getString(R.string.file_share_dialog_other_open))) {
                    OpenFileUtil.openFileByPath(OpenFileActivity.this, filePath);
                } else if (text.equals(getResources().getString(R.string.file_share_dialog_friend))) {
                    //转发到其他会话
                    if (chatmessagebean == null) {
                        bottomDialog.dismiss();
                        return;
                    }
                    // Before forwarding, a missing fileMd5 is computed from the local file. It is
                    // written into the message body JSON with a formatted size; if the body is not
                    // valid JSON, it is forwarded unchanged.
                    if (TextUtils.isEmpty(fileMd5)) {
                        String jsonrt = chatmessagebean.body;
                        try {
                            JSONObject jsonObject = new JSONObject(jsonrt);
                            fileMd5 = OpenFileUtil.getFileMD5ToString(filePath);
                            jsonObject.put("fileSize", OpenFileUtil.getPrintSize(FileUtils.getfileSize(filePath)));
                            jsonObject.put("fileMd5", fileMd5);
                            chatmessagebean.body = jsonObject.toString();
                            Log.e("splash", "body= " + chatmessagebean.body);
                        } catch (Exception e) {

                        }
                    }
                    Intent forwardIntent = new Intent(OpenFileActivity.this, ForwardMessageActivity.class);
                    List<ChatMessageBean> list = new ArrayList<>();
                    list.add(chatmessagebean);
                    forwardIntent.putExtra("conId", mConID);
                    // The forward screen receives a one-element list plus the conversation id, and
                    // reports back to onActivityResult.
                    forwardIntent.putExtra("messageData", (Serializable) list);
                    startActivityForResult(forwardIntent, REQUEST_CODE_CHOICE_FRIENDS_SINGLE_FORWARD);
                } else if (text.equals(getResources().getString(R.string.file_share_dialog_save))) {

                    if (OpenFileUtil.isFileExist(filePath)) {
                        // Pictures are passed to BitmapUtils.imageNotifyToPicture and skip the
                        // generic copy below.
                        if (OpenFileUtil.containsFile(filePath, OpenFileUtil.FILE_PIC)) {
                            BitmapUtils.imageNotifyToPicture(filePath);
                            return;
                        }

                        // For this one conversation id, the body is parsed as a MessageFileBean
                        // and the presenter fetches a cover. Its result comes back through
                        // coverToMp4 or downfail.
                        if ("LUMOFireverseBot".equals(mConID)) {
                            if (chatmessagebean == null) {
                                ToastUtil.showCenter(OpenFileActivity.this, getResources().getString(R.string.save_fail));
                                return;
                            }
                            Gson gson = new Gson();
                            MessageFileBean messageFileBean = gson.fromJson(chatmessagebean.body, MessageFileBean.class);
                            Log.e("splash", "body = " + chatmessagebean.body);
                            showLoading();

                            ToastUtil.showCenter(OpenFileActivity.this, getResources().getString(R.string.downloading_cover));
                            mPresenter.downloadCover(messageFileBean);
                            return;
                        }

                        // Other files are copied to FILE_PATH_DOWN plus fileName, and the toast
                        // shows that destination.
                        OpenFileUtil.copy(filePath, OpenFileUtil.FILE_PATH_DOWN + fileName);

                        ToastUtil.shortToast(OpenFileActivity.this, getResources().getString(R.string.file_save_success)
                                + OpenFileUtil.FILE_PATH_DOWN + fileName);
                    } else {
                        ToastUtil.shortToast(OpenFileActivity.this, getResources().getString(R.string.file_save_fail));
                    }
                }
            });
        }
        bottomDialog.show();
    }

    /**
     * Inner class so it can update downFileFragment, filePath and isShareStatus of this activity.
     */
    private class DownFileReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                String action = intent.getAction();
                // A broadcast arriving before any download fragment exists is dropped.
                if (action.equals("co.jaldalio.chatappdown_file_intent")) {
                    if (downFileFragment != null) {
                        String msgid = intent.getStringExtra("msgId");
                        String downPath = intent.getStringExtra("downPath");
                        String pressFileName = intent.getStringExtra("fileName");
                        String downUrl = intent.getStringExtra("downUrl");

                        // Broadcasts for other messages are ignored; msgId must be non-null here,
                        // and any exception is caught below.
                        if (msgId.equals(msgid)) {
                            int progress = intent.getIntExtra("progress", 0);
                            // Progress codes: 200 means complete. -1 clears the loading indicator
                            // from a cancel request and returns the fragment to its download view.
                            // Any other value is passed on as progress.
                            if (progress == 200) {
                                //下载完成

                                Log.e("SampleApp", "--下载完成---downPath = " + downPath);
                                isShareStatus = true;
                                downFileFragment.setDownSuccess(downPath);
                                // Later menu actions such as save, open-with and forward work on
                                // the downloaded file.
                                filePath = downPath;
                            } else if (progress == -1) {
                                dismissLoading();
                                downFileFragment.showDownView();
                            } else {
                                downFileFragment.setProgress(progress);
                            }
                        }
                    }
                } else if (action.equals("co.jaldalio.chatappcancel_down_file_intent")) {
                    // For this action the receiver sends a cancel request to DownService for the
                    // given message, but only when a msgId is present.
                    String msgid = intent.getStringExtra("msgId");
                    String fileName = intent.getStringExtra("fileName");
                    String downUrl = intent.getStringExtra("downUrl");
                    if (!TextUtils.isEmpty(msgid)) {
                        //取消下载
                        Intent cancelIntent = new Intent(OpenFileActivity.this, DownService.class);
                        cancelIntent.putExtra("downUrl", downUrl);
                        cancelIntent.putExtra("fileName", fileName);
                        cancelIntent.putExtra("msgId", msgid);
                        cancelIntent.putExtra("cancel", true);
                        startService(cancelIntent);
                    }
                }
            } catch (Exception e) {
                // Any failure while handling a broadcast is logged and does not crash the
                // receiver.
                e.printStackTrace();

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful forward is handled; a cancelled forward leaves this screen open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOICE_FRIENDS_SINGLE_FORWARD:
                    if (data != null) {

                        // Passes the forward result (newData and isSendThis) on to the caller. It
                        // then broadcasts forward success through the application-wide local
                        // broadcast manager and closes.
                        List<ChatMessageBean> messageBeans = (List<ChatMessageBean>) data.getSerializableExtra("newData");

                        Intent intent = new Intent();
                        intent.putExtra("isSendThis", data.getBooleanExtra("isSendThis", false));

                        intent.putExtra("newData", (Serializable) messageBeans);
                        setResult(RESULT_OK, intent);


                        Intent intent_forward = new Intent("co.jaldalio.chatappforward_success_intent");
                        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent_forward);
                        finish();
                    }
                    break;
            }

        }
    }
}
