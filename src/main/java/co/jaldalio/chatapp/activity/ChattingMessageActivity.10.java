package co.jaldalio.chatapp.activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.BottomChoiecAdapter;
import co.jaldalio.chatapp.adapter.ChatMessageAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IChattingMessageView;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.EngineConfig;
import co.jaldalio.chatapp.model.GroupCallStartModel;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.MessageFileBean;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.model.P2pOrder;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.presenter.ChattingMessagePresenter;
import co.jaldalio.chatapp.utils.AudioHelper;
import co.jaldalio.chatapp.utils.Emoji.EmojiKeyboard;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.ToolUtils;
import co.jaldalio.chatapp.view.AudioWaveformView;
import co.jaldalio.chatapp.view.dialog.AreYouSureDialog;
import co.jaldalio.chatapp.view.dialog.P2pReportDialog;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class ChattingMessageActivity extends BaseActivity<IChattingMessageView, ChattingMessagePresenter> implements IChattingMessageView, ChatMessageAdapter.OnMessageClickListener, BottomChoiecAdapter.OnBottomChoiceItemClickListener {
    private AreYouSureDialog areYouSureDialog;
    @BindView(R.id.ed_chat_input)
    EditText edChatInput;
    private EmojiKeyboard emojiKeyboard;
    private boolean isAdmin;
    private boolean isEditMessage;
    private boolean isRecording;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.iv_voice_play)
    ImageView ivVoicePlay;
    private AudioHelper mAudioHelper;
    private GroupCallStartModel mGroupCallModel;
    private MediaPlayer mPlayMedia;
    @BindView(R.id.rl_call_status)
    RelativeLayout rlCallStatus;
    @BindView(R.id.rl_chat)
    RelativeLayout rlChat;
    @BindView(R.id.rl_join_call)
    RelativeLayout rlJoinCall;
    @BindView(R.id.rl_reply)
    RelativeLayout rlReply;
    @BindView(R.id.rl_selector_bootom)
    LinearLayout rlSelectorBootom;
    @BindView(R.id.rl_root_view)
    RelativeLayout rlRootView;
    @BindView(R.id.rv_bottom_choice)
    LinearLayout rvBottomChoice;
    @BindView(R.id.sb_voice)
    SeekBar sbVoice;
    @BindView(R.id.tv_annout)
    TextView tvAnnout;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_music_start)
    TextView tvMusicStart;
    @BindView(R.id.tv_pulish_man)
    TextView tvPulishMan;
    @BindView(R.id.tv_voice_curient_time)
    TextView tvVoiceCurientTime;
    @BindView(R.id.voice_wave)
    AudioWaveformView voiceWave;
    private String mConID;
    private boolean isGroup;
    private ChatMessageAdapter mAdapter;
    private boolean isKeybordOpen;
    private boolean isVoiceLocked = false;
    private boolean isEmojiShow = false;
    private List<GroupMember> tipsUserList = new ArrayList<>();
    private int talkType = 0;
    private P2pOrder p2pOrderDetail;

    /**
     * Binding may not have run yet, hence the null check. Visibility is only ever raised here;
     * with false, just the icon is restored and visibility stays as it was.
     */
    private void applyP2pReportNav(boolean p2pChat) {
        if (ivMore == null) {
            return;
        }
        ivMore.setImageResource(p2pChat ? R.drawable.icon_p2p_report : R.drawable.icon_chat_nav_more);
        if (p2pChat) {
            ivMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reporting takes two steps: pick the user, then the reason. An empty selected user id stops
     * after a toast, and no reason sheet opens.
     */
    private void showP2pReportSheet() {
        if (p2pOrderDetail == null) {
            ToastUtil.showCenter(this, getString(R.string.p2p_order_unavailable));
            return;
        }
        new P2pReportDialog(this, p2pOrderDetail, SharedPrefsHelper.getValue("userId", ""), (selectedName, selectedUserID) -> {
            if (TextUtils.isEmpty(selectedUserID)) {
                ToastUtil.showCenter(this, getString(R.string.p2p_report_missing_user));
                return;
            }
            showP2pReportReasonSheet(selectedUserID);
        }).show();
    }

    private void showP2pReportReasonSheet(String svcUserID) {
        P2pReportDialog.reasons(this, (type, reason) -> submitP2pComplaint(svcUserID, type, reason)).show();
    }

    /**
     * Loading is dismissed in onError and onNext, because onCompleted does nothing. Only a
     * response with isCode() true counts as submitted. Otherwise the server message is shown,
     * falling back to the generic network error.
     */
    private void submitP2pComplaint(String svcUserID, int type, String reason) {
        showLoading();
        // The order can be cleared between opening the sheet and submitting, so a null order
        // number is passed through.
        String orderNo = p2pOrderDetail != null ? p2pOrderDetail.order_no : null;
        APIService.submitP2pComplaint(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ToastUtil.showCenter(ChattingMessageActivity.this, e != null && !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : getString(R.string.net_error));
            }

            @Override
            public void onNext(BaseModel baseModel) {
                dismissLoading();
                if (baseModel != null && baseModel.isCode()) {
                    ToastUtil.showCenter(ChattingMessageActivity.this, getString(R.string.p2p_report_submitted));
                    return;
                }
                ToastUtil.showCenter(ChattingMessageActivity.this, baseModel != null && !TextUtils.isEmpty(baseModel.msg) ? baseModel.msg : getString(R.string.net_error));
            }
        }, svcUserID, orderNo, reason, "", 0, type);
    }

    /**
     * Group-like chats open the group detail for a result under request code 51. Everyone else
     * opens the friend profile with no result, keyed by the same conversation id.
     */
    private void goToChatDetail() {
        if (opensGroupDetail()) {
            Intent intent = new Intent(ChattingMessageActivity.this, ChatDetailGroupActivity.class);
            intent.putExtra("conId", mConID);
            startActivityForResult(intent, 51);
            return;
        }
        Intent intent2 = new Intent(ChattingMessageActivity.this, FriendsInformationActivity.class);
        intent2.putExtra("friendId", mConID);
        startActivity(intent2);
    }

    /**
     * Cheap in-memory flags are checked first, then the database. A row counts only when exactly
     * one matches: zero or duplicate rows fall through to the group table. An empty id returns
     * false without querying, and any query exception is treated as a one-to-one chat.
     */
    private boolean opensGroupDetail() {
        if (isGroup || talkType == 130 || isP2pTradeChat()) {
            return true;
        }
        if (TextUtils.isEmpty(mConID)) {
            return false;
        }
        try {
            List<ConversationBean> connverList = MyApplication.getInstance().getDaoSession().getConversationBeanDao()
                    .queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(mConID)).list();
            if (connverList != null && connverList.size() == 1) {
                int chatType = connverList.get(0).chatType;
                if (chatType == 101 || chatType == 130) {
                    return true;
                }
            }
            List<GroupInfo> groups = MyApplication.getInstance().getDaoSession().getGroupInfoDao().queryBuilder()
                    .where(GroupInfoDao.Properties.GroupId.eq(mConID)).list();
            return groups != null && groups.size() == 1;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * A fresh empty list replaces the adapter data rather than clearing the old list in place.
     */
    private void clearMessageContent() {
        mAdapter.setNewInstance(new ArrayList<>());
    }

    /**
     * Profiles are skipped for an empty id, the bot id, the conversation itself when it opens
     * group detail, and the current user. With isMoodle true, no group extras are added.
     */
    private void startFriendsInfo(String userID, boolean isMoodle) {
        if (TextUtils.isEmpty(userID) || userID.equals("LUMOChatBot")) {
            return;
        }
        if (TextUtils.equals(userID, mConID) && opensGroupDetail()) {
            return;
        }
        String myUserId = (String) SharedPrefsHelper.getValue("userId", "");
        if (myUserId.equals(userID)) {//用户自己
            return;
        }
        Intent intent = new Intent(ChattingMessageActivity.this, FriendsInformationActivity.class);
        intent.putExtra("friendId", userID);
        if (!isMoodle) {
            // groupId goes only with group chats, but the isGroup flag is always sent when
            // isMoodle is false.
            if (isGroup) {
                intent.putExtra("groupId", mConID);
            }
            intent.putExtra("isGroup", isGroup);
        }
        startActivity(intent);
    }

    /**
     * The network is checked before asking for the microphone. Any denial shows a toast and no
     * call starts.
     */
    private void startVoiceCall() {
        boolean hasNet = PhoneUtil.NetworkConnected(ChattingMessageActivity.this);
        if (hasNet) {
            XXPermissions.with(ChattingMessageActivity.this).permission(PermissionLists.getRecordAudioPermission()).request(new OnPermissionCallback() {
                @Override
                public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                    if (deniedList.isEmpty()) {
                        Intent intent = new Intent(ChattingMessageActivity.this, VoiceChatActivity.class).putExtra("friendId", mConID);
                        startActivity(intent);
                    } else {
                        ToastUtil.showCenter(ChattingMessageActivity.this, ChattingMessageActivity.this.getResources().getString(R.string.permission_refuse_tip));
                    }

                }
            });

        } else {
            showNetErrorDialog();
        }
    }

    private void startFriendVideoCall() {
        boolean hasNet = PhoneUtil.NetworkConnected(ChattingMessageActivity.this);
        if (hasNet) {
            // Video needs both camera and microphone; if either is denied the call does not start.
            XXPermissions.with(ChattingMessageActivity.this).permission(PermissionLists.getCameraPermission()).permission(PermissionLists.getRecordAudioPermission()).request(new OnPermissionCallback() {
                @Override
                public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                    if (deniedList.isEmpty()) {
                        Intent intent = new Intent(ChattingMessageActivity.this, VideoOneToOneActivity.class).putExtra("friendId", mConID);
                        startActivity(intent);
                    } else {
                        ToastUtil.showCenter(ChattingMessageActivity.this, ChattingMessageActivity.this.getResources().getString(R.string.permission_refuse_tip));
                    }
                }

            });
        } else {
            showNetErrorDialog();
        }
    }

    /**
     * Unlike one-to-one calls there is no network check, and a denied permission is silent.
     * Request code 51 is shared with the group detail screen, so the code alone cannot tell which
     * one returned.
     */
    private void startGroupVideoCall() {
        if (isGroup) {
            XXPermissions.with(ChattingMessageActivity.this).permission(PermissionLists.getRecordAudioPermission()).permission(PermissionLists.getCameraPermission()).

                    request(new OnPermissionCallback() {
                        @Override
                        public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                            if (deniedList.isEmpty()) {
                                Intent intent = new Intent(ChattingMessageActivity.this, SelectJoinVoiceOrVideoActivity.class).putExtra("groupId", mConID);
                                startActivityForResult(intent, 51);
                            }
                        }
                    });
        }
    }

    /**
     * The returned path ends with a slash so a file name can be appended directly, e.g.
     * ".../Pictures/Lumo/Chat/" + name. It is returned even if creating the directory failed.
     */
    private String getPath() {
        String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Lumo/Chat/";
        try {
            File f = new File(path);
            if (!f.exists()) {
                f.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    @OnClick({R.id.iv_selected_annout, R.id.iv_hide_annout, R.id.iv_send, R.id.iv_more, R.id.iv_send_voice, R.id.iv_voice_play, R.id.ll_cacel, R.id.iv_delete_voice, R.id.rl_lock, R.id.iv_con_icon, R.id.iv_voice_down, R.id.iv_delete_select,
            R.id.iv_foward_select, R.id.iv_down_select, R.id.tv_selecter_cacel, R.id.iv_more_chat_input, R.id.iv_back, R.id.iv_cancel_reply, R.id.tv_music_start,
            R.id.iv_more_chat_media, R.id.iv_background_image, R.id.rl_call_status, R.id.tv_join_sure, R.id.tv_join_cacel, R.id.rl_content})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_background_image:
            case R.id.rl_content:
                hideBottomChoicePanel();
                // Insets are dispatched again so the root view lays out once the panel is gone.
                rlRootView.requestApplyInsets();
                break;
            case R.id.rl_lock:
                stopLockedRecordToPreview();
                break;
            case R.id.iv_con_icon:
                goToChatDetail();
                break;
            // In a P2P trade chat this button is the report button, matching the icon set in
            // applyP2pReportNav.
            case R.id.iv_more:
                if (isP2pTradeChat()) {
                    showP2pReportSheet();
                } else {
                    goToChatDetail();
                }
                break;
            // Only a recording that is both active and locked is stopped; otherwise the tap is
            // ignored.
            case R.id.iv_voice_down:
                if (isRecording && isVoiceLocked) {
                    stopLockedRecordToPreview();
                }
                break;
            case R.id.iv_delete_voice:
                voiceIsCancel(true);
                break;
            // The preview is stopped and its seek bar, waveform and time label reset before
            // sending, so no stale progress stays on screen.
            case R.id.iv_send_voice:
                if (isPlayMediaPlaying()) {
                    mPlayMedia.stop();
                    mAudioHelper.unregister();
                    sbVoice.setProgress(0);
                    voiceWave.setProgress(0);
                    tvVoiceCurientTime.setText("0:00");
                    ivVoicePlay.setSelected(false);
                }
                sendVoiceMessage();
                break;
            // Nothing happens until a preview player exists. Other voice players in the list are
            // shut down first so only one plays. Pausing keeps the position, and the audio helper
            // is registered only while playing.
            case R.id.iv_voice_play:
                if (mPlayMedia != null) {
                    mAdapter.shutDownOtherVoicePlayer(-1);
                    if (isPlayMediaPlaying()) {
                        view.setSelected(false);
                        mPlayMedia.pause();
                        mAudioHelper.unregister();
                    } else {
                        view.setSelected(true);
                        prepareRecord();
                        mAudioHelper.register();
                    }
                }
                break;
            // The lock view is reset before the cancel runs, and the slide-to-cancel hint is
            // restored afterwards.
            case R.id.ll_cacel:
                resetLockView();
                voiceIsScrollCancel();
                tvCancel.setText(getString(R.string.slide_cacel));
                break;
            // Admins choose between deleting for everyone and removing locally; others confirm a
            // local removal. The presenter gets the whole adapter data, not the selected list.
            case R.id.iv_delete_select:
                if (mAdapter.getSelectedItemCount() > 0) {
                    if (isAdmin) {
                        showAdminDeleteChoice(() -> mPresenter.deleteForEveryOne(mConID, mAdapter.getData(), null), () -> mPresenter.removeSelectedItem(mConID, mAdapter.getData()));
                    } else {
                        // The dialog is reused, and its listener is replaced on every show.
                        if (areYouSureDialog == null) {
                            areYouSureDialog = new AreYouSureDialog(ChattingMessageActivity.this);
                        }
                        areYouSureDialog.setContent(getString(R.string.are_you_sure_delete_selected));
                        areYouSureDialog.setOnSureCliclListener(new AreYouSureDialog.OnSureCliclListener() {
                            @Override
                            public void onClick() {
                                mPresenter.removeSelectedItem(mConID, mAdapter.getData());
                            }
                        });
                        areYouSureDialog.show();

                    }
                }
                break;
            case R.id.iv_foward_select:
                if (mAdapter.getSelectedList().size() > 0) {
                    showLoading();
                    // The first item that fails a check aborts the whole forward with a toast.
                    // Items already checked are not remembered.
                    for (ChatMessageBean mDataBunddle : mAdapter.getSelectedList()) {
                        // contact cards cannot be forwarded
                        if (mDataBunddle.type == 1205 || mDataBunddle.type == 2205) {
                            dismissLoading();
                            ToastUtil.showCenter(ChattingMessageActivity.this, getString(R.string.carte_is_not_forward));
                            return;
                        }
                        // images must have been sent successfully
                        if (mDataBunddle.type == 1201 || mDataBunddle.type == 1203) {
                            dismissLoadding();
                            if (mDataBunddle.status != 1) {
                                ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.not_forward));
                                return;
                            }
                        }
                        // files must have been downloaded
                        if (mDataBunddle.type == 2210 || mDataBunddle.type == 1210) {
                            MessageFileBean messageFileBean = new Gson().fromJson(mDataBunddle.body, MessageFileBean.class);
                            Log.e("转发", "json == " + mDataBunddle.body);
                            dismissLoadding();
                            if (TextUtils.isEmpty(messageFileBean.filePath)) {
                                ToastUtil.showCenter(ChattingMessageActivity.this, messageFileBean.fileName + "  " + getResources().getString(R.string.file_dont_download));
                                return;
                            }
                        }
                    }
                    dismissLoading();
                    Intent intent = new Intent(ChattingMessageActivity.this, ForwardMessageActivity.class);
                    intent.putExtra("conId", mConID);
                    // The selected list is passed as an extra, so the list and every
                    // ChatMessageBean must be serializable or the launch fails.
                    intent.putExtra("messageData", (Serializable) mAdapter.getSelectedList());
                    startActivityForResult(intent, 44);
                    // Selection mode is switched off right after launching, whatever the forward
                    // screen returns.
                    mAdapter.showSelecter(false);
                }
                break;
            case R.id.iv_down_select:
                if (mAdapter.getSelectedItemCount() > 0) {
                    showLoading();
                    mPresenter.downSelectItem(mAdapter.getSelectedList());
                }
                break;
            case R.id.tv_selecter_cacel:
                setSelectorChromeVisible(false);
                rlChat.setVisibility(View.VISIBLE);
                rlSelectorBootom.setVisibility(View.GONE);
                mAdapter.showSelecter(false);
                break;
            // Input is trimmed first, so whitespace-only text sends nothing and is left in the
            // box. The text box and mention list are cleared only after a send.
            case R.id.iv_send:
                rvBottomChoice.setVisibility(View.GONE);
                String trimContent = edChatInput.getText().toString().trim();
                if (!TextUtils.isEmpty(trimContent)) {
                    String content = ToolUtils.removeTrailingNewline(trimContent);
                    // These two bot ids route text to music creation. With no pending music data,
                    // a new task starts with an empty task id and action "1".
                    if (mConID.equals("LUMOFireverseBot") || mConID.equals("LUMOAskTianBot")) {
                        MessageTextBean textBean = getCreateMusicData();
                        if (textBean == null) {
                            sendCreateMusic(content, "", "1");
                        } else {
                            sendCreateMusic(content, textBean.taskid, textBean.musicAction);
                        }
                    } else {
                        if (isEditMessage) {
                            sendEditMessage(content);
                        } else {
                            sendMessage(content);
                        }
                    }
                    edChatInput.setText("");
                    tipsUserList.clear();
                }
                break;
            case R.id.iv_more_chat_input:
                if (isKeybordOpen || isEmojiShow) {
                    emojiKeyboard.hideSoftKeyboard();
                    emojiKeyboard.hideEmojiPanel(false);
                }
                // The 120 ms delay lets the keyboard or emoji panel finish closing before the
                // bottom panel toggles, so both never take space at once. Visibility is read when
                // the runnable runs, not at click time.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (rvBottomChoice.getVisibility() == View.VISIBLE) {
                            hideBottomChoicePanel();
                        } else {
                            showBottomChoicePanel();
                        }
                    }
                }, 120);
                break;
            // The call check runs before the permission request. Media opens only when all five
            // permissions are granted, and a denial is silent.
            case R.id.iv_more_chat_media:
                checkCall();
                XXPermissions.with(ChattingMessageActivity.this).permission(PermissionLists.getCameraPermission())
                        .permission(PermissionLists.getRecordAudioPermission())
                        .permission(PermissionLists.getReadMediaImagesPermission())
                        .permission(PermissionLists.getReadMediaVideoPermission())
                        .permission(PermissionLists.getWriteExternalStoragePermission())
                        .request((grantedList, deniedList) -> {
                            if (deniedList.isEmpty()) {
                                sendMedia(true);
                            }
                        });

                break;
            case R.id.iv_hide_annout:
                mPresenter.hideAccont(mConID);
                break;
            // The view's selected state records whether the announcement is expanded: 50 lines
            // when expanded, 1 when collapsed.
            case R.id.iv_selected_annout:
                if (!view.isSelected()) {
                    tvAnnout.setMaxLines(50);
                    tvPulishMan.setVisibility(View.VISIBLE);
                    view.setSelected(true);
                } else {
                    tvAnnout.setMaxLines(1);
                    tvPulishMan.setVisibility(View.GONE);
                    view.setSelected(false);
                }
                break;
            // Cancelling the reply bar also leaves edit mode and clears the draft.
            case R.id.iv_cancel_reply:
                rlReply.setVisibility(View.GONE);
                isEditMessage = false;
                edChatInput.setText("");
                break;
            // The label's text is sent as the prompt of a new music task.
            case R.id.tv_music_start:
                if (isKeybordOpen || isEmojiShow) {
                    emojiKeyboard.hideSoftKeyboard();
                    emojiKeyboard.hideEmojiPanel(false);
                }
                sendCreateMusic(tvMusicStart.getText().toString().trim(), "", "1");

                break;
            // The call banner and the join prompt swap, so exactly one of them shows after each
            // tap.
            case R.id.rl_call_status:
                view.setVisibility(View.GONE);
                rlJoinCall.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_join_cacel:
                rlJoinCall.setVisibility(View.GONE);
                rlCallStatus.setVisibility(View.VISIBLE);
                break;
            // A non-empty channel name in the engine config means a call is already running, so
            // joining is refused. callType 2 picks the video wording; any other value picks the
            // voice wording.
            case R.id.tv_join_sure:
                EngineConfig engineConfig = MyApplication.getInstance().mEngineConfig;
                if (!TextUtils.isEmpty(engineConfig.channelName)) {
                    if (engineConfig.callType == 2) {
                        ToastUtil.showCenter(this, getString(R.string.calling_video_please_try_again_later));
                    } else {
                        ToastUtil.showCenter(this, getString(R.string.calling_voice_please_try_again_later));
                    }
                } else {
                    mPresenter.joinGroupCall(mConID, mGroupCallModel);
                }
                break;
            default:
                break;
        }

    }
}
