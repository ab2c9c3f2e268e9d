package co.jaldalio.chatapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import co.jaldalio.chatapp.Constact;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.BottomChoiecAdapter;
import co.jaldalio.chatapp.adapter.ChatMessageAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IChattingMessageView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.EngineConfig;
import co.jaldalio.chatapp.model.GroupCallStartModel;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.GroupRedPacketStatus;
import co.jaldalio.chatapp.model.ImageUploadModel;
import co.jaldalio.chatapp.model.MeetingResponse;
import co.jaldalio.chatapp.model.MessageFileBean;
import co.jaldalio.chatapp.model.OnlineConfigModel;
import co.jaldalio.chatapp.model.RedPacketStatus;
import co.jaldalio.chatapp.presenter.ChattingMessagePresenter;
import co.jaldalio.chatapp.utils.BitmapUtils;
import co.jaldalio.chatapp.utils.GroupJoinResult;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.VideoUtil;
import co.jaldalio.chatapp.view.dialog.RedPacketDialog;
import com.google.gson.JsonObject;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * @desc (聊天详情)
 */
public class ChattingMessageActivity extends BaseActivity<IChattingMessageView, ChattingMessagePresenter> implements IChattingMessageView, ChatMessageAdapter.OnMessageClickListener, BottomChoiecAdapter.OnBottomChoiceItemClickListener {

    @BindView(R.id.ll_new_red_packet)
    View llNewRedPacket;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.rl_call_status)
    RelativeLayout rlCallStatus;
    @BindView(R.id.rl_join_call)
    RelativeLayout rlJoinCall;
    private ChatMessageAdapter mAdapter;
    private List<ChatMessageBean> dataList;
    private String mConID;
    private String mUserId;
    private String imgPath;
    private String videoPath;
    private String recordPath;
    private String pendingJoinGroupId;
    private boolean isGroup;
    private MediaPlayer mPlayMedia;
    private int mPage = 0;
    private int talkType = 0x00;

    private RedPacketDialog personRedPacketDialog;

    @Override
    public void jumpGroupRedPacketDetail(GroupRedPacketStatus.DataBean bean) {
        // Keep the dialog in a local so the callback can tell whether the field still points at it
        // once the open animation ends.
        RedPacketDialog dialog = personRedPacketDialog;
        if (dialog != null) {
            dialog.playOpenAnim(new Runnable() {
                @Override
                public void run() {
                    // Clear the field only if no other dialog has been stored there since, so a
                    // newer dialog is not lost.
                    if (personRedPacketDialog == dialog) {
                        personRedPacketDialog = null;
                    }
                    dismissLoadding();
                    startActivityForResult(new Intent(ChattingMessageActivity.this, RedPacketDetailActivity.class)
                            .putExtra("isGroup", true)
                            .putExtra("group", bean)
                            .putExtra("playEnterAnim", true)
                            .putExtra("envelopeTop", dialog.getEnvelopeScreenTop()), 97);
                    // Turning off the default transition lets the detail screen play its own enter
                    // animation, starting at the envelope's on-screen top.
                    overridePendingTransition(0, 0);
                    // The dialog stays up 600 ms under the new screen instead of closing at once.
                    // The check skips the dismiss if it already closed or this activity is going
                    // away.
                    mRecyclerView.postDelayed(() -> {
                        if (dialog.isShowing() && !isFinishing() && !isDestroyed()) {
                            dialog.dismiss();
                        }
                    }, 600);
                }
            });
        } else {
            // No dialog is showing, so the detail opens without the animation extras. Request code
            // 97 is shared by the person and group details.
            dismissLoadding();
            startActivityForResult(new Intent(this, RedPacketDetailActivity.class)
                    .putExtra("isGroup", true)
                    .putExtra("group", bean), 97);
        }
    }


    @Override
    public void showPersonStatus(RedPacketStatus mPersonRedPacketStatus, String msgId, String id) {
        dismissLoadding();
        if (mPersonRedPacketStatus.code == 200) {
            RedPacketStatus.DataBean bean = mPersonRedPacketStatus.getData();
            if (bean != null) {
                mPresenter.uploadRedPacketStatus(bean.getStatus(), msgId, mConID);
                // Refresh the notice 400 ms after the status upload is sent.
                llNewRedPacket.postDelayed(this::refreshRedPacketNotice, 400);
                // The sender always goes to the detail. Others get the open dialog, unless the
                // status is 2, which also goes to the detail.
                if (bean.getFromUserId().equals(mUserId)) {
                    jumpPersonRedPacketDetail(bean);
                } else {
                    if (bean.getStatus() != 2) {
                        showRedPacketDialog(bean, null, msgId, id);
                    } else {
                        jumpPersonRedPacketDetail(bean);
                    }
                }
            }

        } else {
            ToastUtil.shortToast(this, mPersonRedPacketStatus.msg);
        }
    }

    @Override
    public void jumpPersonRedPacketDetail(RedPacketStatus.DataBean bean) {
        RedPacketDialog dialog = personRedPacketDialog;
        if (dialog != null) {
            dialog.playOpenAnim(new Runnable() {
                @Override
                public void run() {
                    if (personRedPacketDialog == dialog) {
                        personRedPacketDialog = null;
                    }
                    dismissLoadding();
                    startActivityForResult(new Intent(ChattingMessageActivity.this, RedPacketDetailActivity.class)
                            .putExtra("isGroup", false)
                            .putExtra("person", bean)
                            .putExtra("playEnterAnim", true)
                            .putExtra("envelopeTop", dialog.getEnvelopeScreenTop()), 97);
                    overridePendingTransition(0, 0);
                    mRecyclerView.postDelayed(() -> {
                        if (dialog.isShowing() && !isFinishing() && !isDestroyed()) {
                            dialog.dismiss();
                        }
                    }, 600);
                }
            });
        } else {
            dismissLoadding();
            startActivityForResult(new Intent(this, RedPacketDetailActivity.class)
                    .putExtra("isGroup", false)
                    .putExtra("person", bean), 97);
        }
    }

    @Override
    public void showRedErrorMsg(String msg) {
        // Stop the shake and drop the dialog, so the next tap builds a new one.
        RedPacketDialog dialog = personRedPacketDialog;
        if (dialog != null) {
            dialog.stopShakeAnimation();
            dialog.dismiss();
            personRedPacketDialog = null;
        }
        dismissLoadding();
        ToastUtil.showCenter(this, msg);
    }
    @Override
    public void jumpWebStar(OnlineConfigModel.DataBean onlineConfigModel) {
        // Posted to the main looper so dismissing and starting the activity run on the UI thread,
        // whatever thread calls this.
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoadding();
            String url = StringHandler.getStartUrl(onlineConfigModel.starsRecordUrl);
            Log.e("splash", "url = " + url);
            startActivity(new Intent(this, FullWebViewActivity.class).putExtra("url", url));
        });

    }
    @Override
    public void joinMeeting(MeetingResponse info) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // The posted block runs later, and by then the activity may be finishing. Touching
            // views or toasts then is skipped.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            dismissLoading();
            MeetingResponse.CreateMeeting data = info.data;
            // 404, 405, 406 and 504 each get their own message. Any other code that is not 200
            // shows the general failure text.
            switch (info.code) {
                case 200: {
                    // The meeting screen opens only if all four permissions are granted. If any is
                    // denied, nothing more happens.
                    XXPermissions.with(this)
                            .permission(PermissionLists.getCameraPermission())
                            .permission(PermissionLists.getRecordAudioPermission())
                            .permission(PermissionLists.getBluetoothConnectPermission())
                            .permission(PermissionLists.getReadPhoneStatePermission())
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onResult(List<IPermission> granted, List<IPermission> denied) {
                                    if (denied.isEmpty()) {
                                        startActivity(new Intent(ChattingMessageActivity.this, MeetingActivity.class).putExtra("meetingInfo", data));
                                    }
                                }
                            });
                    break;
                }
                case 404:
                    ToastUtil.showCenter(this, getResources().getString(R.string.meeting_no_exist));
                    break;
                case 405:
                    ToastUtil.showCenter(this, getResources().getString(R.string.password_error));
                    break;
                case 406:
                    ToastUtil.showCenter(this, getResources().getString(R.string.meeting_ended));
                    break;
                case 504:
                    ToastUtil.showCenter(this, getResources().getString(R.string.meeting_join_other_tips));
                    break;
                default:
                    ToastUtil.showCenter(this, getResources().getString(R.string.join_meeting_fail));
                    break;
            }
        });
    }
    /**
     * Only the bean that matches isGroup is set. The other argument may be null, as
     * showPersonStatus always passes null for the group.
     */
    private void showRedPacketDialog(RedPacketStatus.DataBean data, GroupRedPacketStatus.DataBean group, String msgId, String id) {

        if (personRedPacketDialog != null) {
            personRedPacketDialog = null;
        }
        personRedPacketDialog = new RedPacketDialog(this);
        if (isGroup) {
            personRedPacketDialog.setGroupRedPacketBean(group);
        } else {
            personRedPacketDialog.setRedPacketBean(data);
        }

        personRedPacketDialog.setOnSureClickListener(new RedPacketDialog.OnSureClickListener() {
            @Override
            public void onOpenClick() {
                // Both beans are passed on. Which one is used follows isGroup, as in the dialog
                // setup.
                mPresenter.openRedPacket(isGroup, group, data, id, msgId, mConID);
            }

            @Override
            public void onDetailClick() {
                // Dismiss and clear the field before the jump, so the jump takes its no-dialog
                // branch and opens the detail without the envelope animation.
                personRedPacketDialog.dismiss();
                personRedPacketDialog = null;
                if (isGroup) {
                    jumpGroupRedPacketDetail(group);
                } else {
                    jumpPersonRedPacketDetail(data);
                }
            }

            @Override
            public void dialogDismiss() {
                // Cleared on every dismiss, so later status callbacks do not act on a closed
                // dialog.
                personRedPacketDialog = null;
            }
        });
        personRedPacketDialog.show();

    }

    @Override
    public void joinGroupChat(BaseModel response) {
        dismissLoadding();
        // A true code means the join request was accepted for approval, so this screen closes.
        if (response.isCode()) {
            ToastUtil.showCenter(this, getResources().getString(R.string.join_group_apply_tip));
            this.finish();
            return;
        }
        // If already a member, the group stored in pendingJoinGroupId is opened instead of showing
        // the error text.
        if (GroupJoinResult.alreadyIn(response)) {
            GroupJoinResult.openAlreadyIn(this, pendingJoinGroupId, false);
            return;
        }
        ToastUtil.showCenter(this, response.msg);
    }


    @Override
    public void getGroupInfo(String conId) {

        new Handler(Looper.getMainLooper()).post(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            showLoading();
            mPresenter.getGroupInfo(conId);
        });
    }
    @Override
    public void queryFail() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            dismissLoadding();
            ToastUtil.showCenter(this, getResources().getString(R.string.load_failed));
            finish();
        });
    }

    @Override
    public void groupDissolved(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoadding();
                ToastUtil.showCenter(ChattingMessageActivity.this,
                        TextUtils.isEmpty(msg) ? getResources().getString(R.string.the_group_be_dissolve) : msg);
                startActivity(new Intent(ChattingMessageActivity.this, MainActivity.class));
                finish();
            }
        });

    }

    @Override
    public void reloadGroup() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            dismissLoadding();
            // Go back to the first page, then run onResume again to reload the conversation.
            mPage = 0;
            onResume();
        });
    }

    @Override
    public void loadFail() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            dismissLoadding();
            ToastUtil.showCenter(this, getResources().getString(R.string.load_failed));
        });
    }

    @Override
    public void startJoinGroupCall(int agoraUid, GroupCallStartModel mGroupCallModel, List<GroupMember> members) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rlJoinCall.setVisibility(View.GONE);
                rlCallStatus.setVisibility(View.VISIBLE);
                // The call screen is started from whichever activity is on top, which need not be
                // this one.
                Activity activity = MyApplication.getInstance().topActivity;
                Intent intent = new Intent(activity, VideoCallGroupActivity.class);
                // isCreater false together with isJoined true marks joining a call that already
                // exists.
                intent.putExtra("isCreater", false);
                intent.putExtra("isJoined", true);
                intent.putExtra("groupId", mConID);
                intent.putExtra("agoraUid", agoraUid);//这里是我自己的agoraUid
                intent.putExtra("channelName", mGroupCallModel.channelInfo.channelName);
                intent.putExtra("token", mGroupCallModel.channelInfo.token);
                // The list is cast to Serializable, so the list passed in must be a serializable
                // implementation such as ArrayList.
                intent.putExtra("groupMember", (Serializable) members);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public void showMsg(int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showCenter(ChattingMessageActivity.this, getString(resId));
            }
        });
    }

    private void sendVoiceMessage() {

        // Duration is in whole seconds, cut down. For example 60,900 ms gives 60 and is accepted,
        // 999 ms gives 0 and is rejected. Only 1 to 60 seconds is sent.
        int mDuration = mPlayMedia.getDuration() / 1000;//音频时长
        if (mDuration > 60 || mDuration <= 0) {
            voiceIsCancel(true);
            ToastUtil.showCenter(this, getString(R.string.audio_record_is_faild));
            return;
        }
        ChatMessageBean bean = new ChatMessageBean();
        // Type 1202 is sent with code 202. The bean is added to the adapter before sending, so it
        // shows right away.
        bean.type = 1202;
        if (mPlayMedia != null) {
            JsonObject content = new JsonObject();
            content.addProperty("url", recordPath);
            content.addProperty("localPath", recordPath);
            content.addProperty("duration", mDuration);
            bean.body = content.toString();
            bean.msgId = UUID.randomUUID().toString();
            // The send time is the current epoch time in milliseconds, stored as a string.
            bean.sendTime = System.currentTimeMillis() + "";
            bean.senderId = mUserId;
            bean.conType = resolveConType();
            voiceIsCancel(false);
            mAdapter.addData(bean);
            mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
            mPresenter.sendVoiceMessage(isGroup, talkType, bean, null, mConID, 202);
        }
    }

    private void sendFileMessage(List<MessageFileBean> list) {
        // This local list hides the dataList field. Only the new file messages are added and sent.
        List<ChatMessageBean> dataList = new ArrayList<>();//文件数据集合
        for (MessageFileBean file : list) {
            ChatMessageBean chatMessageBean = new ChatMessageBean();//文件消息
            JsonObject jsonObject = new JsonObject();
            chatMessageBean.type = 1210;
            jsonObject.addProperty("fileName", file.fileName);
            jsonObject.addProperty("fileUrl", file.fileUrl);
            jsonObject.addProperty("fileSize", file.fileSize);
            jsonObject.addProperty("fileMd5", file.fileMd5);
            jsonObject.addProperty("filePath", file.filePath);
            chatMessageBean.body = jsonObject.toString();
            chatMessageBean.msgId = UUID.randomUUID().toString();
            chatMessageBean.sendTime = System.currentTimeMillis() + "";
            chatMessageBean.senderId = mUserId;
            chatMessageBean.conId = mConID;
            chatMessageBean.receiverId = mConID;
            chatMessageBean.conType = resolveConType();
            dataList.add(chatMessageBean);
        }
        mAdapter.addData(dataList);
        mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
        // The index passed is the adapter's last position. With several files this is the last
        // file's position only.
        mPresenter.sendFileMessage(isGroup, talkType, dataList, mConID, 210, mAdapter.getData().size() - 1);
    }

    private void sendVideoMessage(String videoPath) {
        List<ChatMessageBean> dataList = new ArrayList<>();//视频数据集合
        ChatMessageBean chatMessageBean = new ChatMessageBean();//视频消息
        JsonObject jsonObject = new JsonObject();

        //获取这个本地视频缩略图
        String bitmapUrl = VideoUtil.getVideoThumbUrl(videoPath);
        int mDuration = VideoUtil.getVideoDuration(videoPath);
        int[] size = VideoUtil.getVideoSize(videoPath);
        // If the video size reads as zero or less, the thumbnail's size is used. If the thumbnail
        // can't be read either, the video size is kept as read.
        if (size[0] <= 0 || size[1] <= 0) {
            int[] imageSize = VideoUtil.readImageBounds(bitmapUrl);
            if (imageSize != null) {
                size = imageSize;
            }
        }
        chatMessageBean.type = 1203;
        // The remote urls stay empty until upload. The list item draws from localPath and
        // localCoverPath.
        jsonObject.addProperty("url", "");//视频路径
        jsonObject.addProperty("cover_url", "");
        jsonObject.addProperty("localPath", videoPath);
        jsonObject.addProperty("sourcePath", videoPath);
        jsonObject.addProperty("localCoverPath", bitmapUrl);
        // Milliseconds cut down to whole seconds, for example 14,800 gives 14.
        jsonObject.addProperty("duration", mDuration / 1000);//视频时间
        jsonObject.addProperty("width", size[0]);//视频宽
        jsonObject.addProperty("height", size[1]);//视频高
        chatMessageBean.body = jsonObject.toString();

        Log.e("upload", "video json = " + jsonObject.toString());
        chatMessageBean.msgId = UUID.randomUUID().toString();
        chatMessageBean.sendTime = System.currentTimeMillis() + "";
        chatMessageBean.senderId = mUserId;
        chatMessageBean.conId = mConID;//聊天ID存为接收人ID
        chatMessageBean.receiverId = mConID;
        chatMessageBean.conType = resolveConType();
        dataList.add(chatMessageBean);
        mAdapter.addData(dataList);
        mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
        mPresenter.sendImageOrVideoMessage(isGroup, talkType, chatMessageBean, mConID, 203, mAdapter.getData().size() - 1);
    }

    private void sendSingleImageMessage(String imagePath) {
        List<ChatMessageBean> dataList = new ArrayList<>(); //存放所有上传图片消息
        List<ImageUploadModel> imgUrlList = new ArrayList<>();//存放所有上传图片地址
        ChatMessageBean chatMessageBean = new ChatMessageBean();//单个图片消息
        JsonObject jsonObject = new JsonObject();//内容json

        chatMessageBean.type = 1201;
        jsonObject.addProperty("url", "");
        jsonObject.addProperty("localPath", imagePath);
        int[] imgWH = BitmapUtils.getFileImageSize(new File(imagePath));
        // A zero width or height falls back to a 310 by 278 placeholder, so the list item still
        // has a size.
        jsonObject.addProperty("width", imgWH[0] == 0 ? 310 : imgWH[0]);
        jsonObject.addProperty("height", imgWH[1] == 0 ? 278 : imgWH[1]);
        chatMessageBean.body = jsonObject.toString();
        Log.e("upload", "image json = " + jsonObject.toString());

        chatMessageBean.msgId = UUID.randomUUID().toString();
        chatMessageBean.sendTime = System.currentTimeMillis() + "";
        chatMessageBean.senderId = mUserId;
        chatMessageBean.conType = resolveConType();
        dataList.add(chatMessageBean);
        imgUrlList.add(new ImageUploadModel(imagePath, chatMessageBean.msgId));
        mAdapter.addData(dataList);
        mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
        mPresenter.sendImageOrVideoMessage(isGroup, talkType, chatMessageBean, mConID, 201, mAdapter.getData().size() - 1);
    }

    /**
     * 点击启动系统相机
     */
    private void startOpenCamare(int chooseItem) {
        EngineConfig mEngineConfig = MyApplication.getInstance().mEngineConfig;
        // Capture is refused while a call holds a channel. callType 2 shows the video-call text,
        // any other value the voice-call text.
        if (!TextUtils.isEmpty(mEngineConfig.channelName)) {
            if (mEngineConfig.callType == 2) {
                ToastUtil.showCenter(this, getString(R.string.calling_video_please_try_again_later));
            } else {
                ToastUtil.showCenter(this, getString(R.string.calling_voice_please_try_again_later));
            }

            return;
        }


        XXPermissions.with(this)
                .permission(PermissionLists.getCameraPermission())
                .permission(PermissionLists.getRecordAudioPermission())
                .permission(PermissionLists.getWriteExternalStoragePermission())
                .request(new OnPermissionCallback() {

                    @Override
                    public void onResult(List<IPermission> granted, List<IPermission> denied) {
                        if (denied.isEmpty()) {
                            openCamare(chooseItem);
                        }
                    }
                });
    }

    /**
     * 打开系统相机(图片和视频)
     *
     * @param type (0:图片，1：视频)
     */
    private void openCamare(int type) {
        MyApplication.getInstance().APP_FOREGROUND = 1;
        switch (type) {
            case 0:
                try {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The timestamp keeps each capture file unique. The path stays in imgPath so
                    // the result for request 110 can find the photo.
                    imgPath = Constact.getPictureBasePath() + "/SystemCamare/image/"
                            + "image" + System.currentTimeMillis() + ".jpg";
                    File mImgPath = new File(imgPath);
                    File parentFile = mImgPath.getParentFile();
                    // The mkdirs result is not checked. If createNewFile or the Uri lookup throws,
                    // the exception is only printed and the camera is not started.
                    parentFile.mkdirs();
                    mImgPath.createNewFile();
                    // The authority must match the provider, package name plus ".fileProvider".
                    // The camera app is given a content Uri because file Uris can't be shared with
                    // other apps from Android 7.0 on.
                    Uri uri1 = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", mImgPath);//通过FileProvider 创建一个content类型的Uri(android 7.0需要这样的方法跨越)
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri1);
                    startActivityForResult(cameraIntent, 110);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    //创建文件
                    videoPath = Constact.getFileBasePath() + "/SystemCamare/video/" + "video" + System.currentTimeMillis() + ".mp4";
                    File mImgPath = new File(videoPath);
                    File parentFile = mImgPath.getParentFile();
                    parentFile.mkdirs();
                    mImgPath.createNewFile();
                    Uri uri2 = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", mImgPath);//通过FileProvider 创建一个content类型的Uri(android 7.0需要这样的方法跨越)
                    Intent vIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);//调用系统相机
                    // Quality 1 asks for high quality, and the limit caps the recording at 15
                    // seconds.
                    vIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);//设置相机的视频质量 ，值在0-1之间
                    vIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
                    vIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri2);//Uri是这个视频输出的地方
                    // Request code 120 is the video result, 110 is the photo result.
                    startActivityForResult(vIntent, 120);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
