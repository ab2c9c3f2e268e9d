package co.jaldalio.chatapp.activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.BottomChoiecAdapter;
import co.jaldalio.chatapp.adapter.ChatMessageAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IChattingMessageView;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.EngineConfig;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.MessageMapBean;
import co.jaldalio.chatapp.model.MessageRedPacketBean;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.model.MessageVideoBean;
import co.jaldalio.chatapp.model.P2pMarketOrderUi;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.presenter.ChattingMessagePresenter;
import co.jaldalio.chatapp.utils.BottomSheetSwapWrapper;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ThreadUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.UriUtils;
import co.jaldalio.chatapp.utils.matisse.GifSizeFilter;
import co.jaldalio.chatapp.utils.matisse.GlideEngine;
import co.jaldalio.chatapp.view.dialog.ActionChoiceDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.RecordStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ChattingMessageActivity extends BaseActivity<IChattingMessageView, ChattingMessagePresenter> implements IChattingMessageView, ChatMessageAdapter.OnMessageClickListener, BottomChoiecAdapter.OnBottomChoiceItemClickListener {
    private String adapter_tx_id;
    private BottomSheetSwapWrapper bottomSheetSwapWrapper;
    private int bottom_position;
    private String bottom_tx_id;
    @BindView(R.id.ed_chat_input)
    EditText edChatInput;
    private String imgPath;
    private boolean isGroup;
    private String jumpWalletType;

    @BindView(R.id.ll_chat_top)
    RelativeLayout llChatTop;
    private ChatMessageAdapter mAdapter;
    private String mConID;
    private P2pMarketOrderUi pendingApplyOrder;
    private int pendingP2pResolveResult;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private String mUserId;
    @BindView(R.id.rl_chat)
    RelativeLayout rlChat;
    @BindView(R.id.rl_right_bot)
    RelativeLayout rlRightBot;
    @BindView(R.id.rl_selector_bootom)
    LinearLayout rlSelectorBootom;
    private boolean tipsAll;
    @BindView(R.id.tv_selecter_cacel)
    TextView tvSelecterCacel;
    @BindView(R.id.tv_selecter_title)
    TextView tvSelecterTitle;
    private String videoPath;
    private List<GroupMember> tipsUserList = new ArrayList<>();

    private int talkType = 0;
    public String swapEditType = "editAdapterSwap";

    /**
     * Opens the picker for all mime types with a limit of 3 items, and the result comes back as
     * request 41. Capture and recording write through the "<package>.fileProvider" authority,
     * which must match the provider the app declares. The GIF filter limit 12582912 is 12 × 1024 ×
     * 1024 bytes, or 12 MiB.
     */
    private void sendMedia(boolean allowCapture) {
        SelectionCreator mediaSelectionCreator = Matisse.from(this)
                .choose(MimeType.ofAll());
        if (allowCapture) {
            mediaSelectionCreator.capture(true)
                    .captureStrategy(new CaptureStrategy(true, getPackageName() + ".fileProvider"))
                    .recording(true)
                    .recordStrategy(new RecordStrategy(true, getPackageName() + ".fileProvider"));
        }

        mediaSelectionCreator.countable(true)
                .theme(co.jaldalio.chatapp.R.style.CustomMatisseTheme)
                .maxSelectable(3)
                .addFilter(new GifSizeFilter(320, 320, 12582912))
                .gridExpectedSize(getResources().getDimensionPixelSize(co.jaldalio.chatapp.R.dimen.grid_expected_size))
                .restrictOrientation(-1)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(41);
    }

    /**
     * This only warns the user and returns nothing, so callers must decide on their own whether to
     * go on. A non-empty channelName marks an active call. callType 2 shows the video message, and
     * any other type shows the voice one.
     */
    private void checkCall() {
        EngineConfig engineConfig = MyApplication.getInstance().mEngineConfig;
        if (engineConfig != null && !TextUtils.isEmpty(engineConfig.channelName)) {
            if (engineConfig.callType == 2) {
                ToastUtil.showCenter(this, getString(R.string.calling_video_please_try_again_later));
            } else {
                ToastUtil.showCenter(this, getString(R.string.calling_voice_please_try_again_later));
            }
        }
    }

    /**
     * Scans from newest to oldest and parses only the latest type 2200 message. musicAction is the
     * first next action when itemType is "input" and next is non-empty, and "1" otherwise. Returns
     * null for an empty list or when no 2200 message exists.
     */
    private MessageTextBean getCreateMusicData() {
        List<ChatMessageBean> chatMessageBeans = this.mAdapter.getData();
        if (chatMessageBeans != null && !chatMessageBeans.isEmpty()) {
            for (int index = chatMessageBeans.size() - 1; index >= 0; index--) {
                ChatMessageBean chatMessageBean = chatMessageBeans.get(index);
                if (chatMessageBean != null && chatMessageBean.type == 2200) {
                    String body = chatMessageBean.body;
                    Log.e("splash", "body = " + chatMessageBean.body);
                    MessageTextBean messageTextBean = new Gson().fromJson(body, MessageTextBean.class);
                    String itemType = messageTextBean.itemType;
                    if ("input".equals(itemType) && messageTextBean.next != null && !messageTextBean.next.isEmpty()) {
                        String action = messageTextBean.next.get(0).action;
                        messageTextBean.musicAction = action;
                        return messageTextBean;
                    }
                    messageTextBean.musicAction = "1";
                    return messageTextBean;

                }
            }
            return null;
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 97 and 98 are checked before the RESULT_OK branch because they return their own
        // result codes, 102 and 101. Both reopen the wallet with no type.
        if (requestCode == 97) {
            if (resultCode == 102) {
                onOpenWallet(null);
            }
        } else if (requestCode == 98) {
            if (resultCode == 101) {
                onOpenWallet(null);
            }
        } else if (resultCode == -1) {
            if (requestCode == 20) {
                Log.e("splash", "\u6743\u9650\u7ed9\u4e86");
            } else if (requestCode == 51) {
                String selectPersonId = data.getStringExtra("selectPersonId");
                if (!TextUtils.isEmpty(selectPersonId)) {
                    showLoading();
                    mPresenter.createGroupChannel(this.mConID, selectPersonId);
                }
            } else if (requestCode == 60) {
                if (data != null) {
                    String pwd = data.getStringExtra("pwd");
                    // swapEditType decides which swap the password from request 60 completes, so
                    // it must be set before that request starts. The field starts as
                    // "editAdapterSwap", and any other value drops the password without acting.
                    switch (this.swapEditType) {
                        case "editAdapterSwap":
                            showLoading();
                            mPresenter.receiveSwap(this.adapter_tx_id, this.mConID, pwd);
                            break;
                        case "editBottomSwap":
                            showLoading();
                            mPresenter.editSwap("receive", this.bottom_tx_id, this.bottom_position, pwd);
                            break;
                        case "createSwap":
                            showLoading();
                            // All swap values are read from the bottom sheet wrapper when the
                            // result arrives, so the wrapper must still hold the user's inputs at
                            // that point.
                            this.mPresenter.creatSwap(this.bottomSheetSwapWrapper.getSendTokenType(), this.bottomSheetSwapWrapper.getSendAmount(), this.bottomSheetSwapWrapper.getReceiveTokenType(), this.bottomSheetSwapWrapper.getReceiveAmount(), this.bottomSheetSwapWrapper.getPeriodTime(), pwd, this.mConID);
                            break;
                        default:
                            break;
                    }
                }
            } else if (requestCode == 99) {
                sendRedpacket((MessageRedPacketBean) data.getSerializableExtra("redPacketInfo"));
            } else if (requestCode == 110) {
                MyApplication.getInstance().APP_FOREGROUND = 0;
                if (!TextUtils.isEmpty(this.imgPath)) {
                    sendSingleImageMessage(this.imgPath);
                }
                // Cleared whether or not a send happened, so a later result cannot resend the same
                // capture.
                this.imgPath = "";
            } else if (requestCode == 120) {
                if (!TextUtils.isEmpty(this.videoPath)) {
                    sendVideoMessage(this.videoPath);
                }
                this.videoPath = "";
            } else {
                switch (requestCode) {
                    case 41:
                        MyApplication.getInstance().APP_FOREGROUND = 0;
                        List<Uri> mMediaResults = Matisse.obtainResult(data);
                        // Each picked Uri is sent on its own, up to 3 from sendMedia. The mime
                        // type chooses video or image. Unsupported or unreadable files each get a
                        // toast and do not stop the rest.
                        for (Uri mUri : mMediaResults) {
                            File uri2File = UriUtils.uri2File(mUri);
                            if (uri2File != null && uri2File.exists()) {
                                String uriString = UriUtils.getMimeType(uri2File);
                                String str3 = "mimeType: ";
                                Log.e(str3, uriString);
                                if (uriString.startsWith("video/")) {
                                    sendVideoMessage(uri2File.getAbsolutePath());
                                } else if (uriString.startsWith("image/")) {
                                    sendSingleImageMessage(uri2File.getAbsolutePath());
                                } else {
                                    ToastUtil.showCenter(this, getResources().getString(R.string.this_versation_not_support));
                                }
                            } else {
                                ToastUtil.showCenter(this, getResources().getString(R.string.file_open_fail));
                            }
                        }
                        break;
                    case 42: {
                        List selectPersonBeans = (List) data.getSerializableExtra("selectPersonBeans");
                        // A card is sent only for exactly one selected contact. Empty or multiple
                        // selections do nothing.
                        if (selectPersonBeans != null && selectPersonBeans.size() == 1) {
                            String selectPersonId = (String) selectPersonBeans.get(0);
                            showLoading();
                            mPresenter.requestFriendsInfoThenSendCarte(selectPersonId);
                        }
                        break;
                    }
                    case 43:
                        sendMapMessage((MessageMapBean) data.getSerializableExtra("mapInfo"));
                        break;
                    case 44:
                        hideSelectorStatus();
                        sendThisChat(data);
                        break;
                    case 45: {
                        if (data == null) {
                            break;
                        }
                        // Append the chosen mention (everyone or one member) to the current input
                        if (this.tipsAll = data.getBooleanExtra("tipsAll", false)) {
                            // Input that is only whitespace is replaced by the mention. Other
                            // input keeps its exact text, trailing spaces included, and the cursor
                            // moves to the end.
                            String input = !TextUtils.isEmpty(this.edChatInput.getText().toString().trim())
                                    ? this.edChatInput.getText().toString() : "";
                            this.edChatInput.setText(input + getResources().getString(R.string.all_member) + " ");
                            this.edChatInput.setSelection(this.edChatInput.getText().toString().length());
                            break;
                        }
                        GroupMember tipsMember = (GroupMember) data.getSerializableExtra("tipsMember");
                        if (tipsMember != null) {
                            String input = !TextUtils.isEmpty(this.edChatInput.getText().toString().trim())
                                    ? this.edChatInput.getText().toString() : "";
                            this.edChatInput.setText(input + tipsMember.nickName + " ");
                            this.edChatInput.setSelection(this.edChatInput.getText().toString().length());
                            // Members are appended each time they are picked, so the same member
                            // picked twice appears twice.
                            this.tipsUserList.add(tipsMember);
                        }
                        break;
                    }
                    case 46: {
                        List fileBeans = (List) data.getSerializableExtra("MessageFileBean");
                        Log.e("uploadfile", String.valueOf(fileBeans));
                        if (fileBeans != null) {
                            sendFileMessage(fileBeans);
                        }
                        break;
                    }
                    case 70:
                        if (data != null) {
                            Log.d("ActivityResult", "\u8fd4\u56de\u6570\u636e\uff1a" + data.getStringExtra("type"));
                            SharedPrefsHelper.putValue("passwordLockSwitch", 1);
                            jumpActivity(this.jumpWalletType);
                        }
                        break;
                    case 71:
                        if (data != null) {
                            String authCode = data.getStringExtra("authCode");
                            Log.e("splash", "authCode = " + authCode);
                            startActivityForResult(new Intent(this, WalletPwdActivity.class)
                                    .putExtra("type", "set").putExtra("authCode", authCode), 70);
                        }
                        break;
                    case 72:
                        if (data != null) {
                            submitP2pRelease(data.getStringExtra("pwd"));
                        }
                        break;
                    case 73:
                        // A pendingP2pResolveResult of 0 means no resolve is waiting, so a
                        // password returned then is ignored.
                        if (data != null && this.pendingP2pResolveResult != 0) {
                            submitP2pResolve(this.pendingP2pResolveResult, data.getStringExtra("pwd"));
                        }
                        break;
                    case 74:
                        if (data != null && this.pendingApplyOrder != null) {
                            submitP2pApply(this.pendingApplyOrder, data.getStringExtra("pwd"));
                        }
                        // Cleared on every OK result of request 74, whether or not it was used, so
                        // a later password cannot apply the same order again.
                        this.pendingApplyOrder = null;
                        break;
                    default:
                        break;
                }
            }
        } else if (requestCode == 20 && !Settings.canDrawOverlays(this)) {
            ToastUtil.showCenter(this, getResources().getString(R.string.please_open_float_permission));
        }
    }

    private void showAdminDeleteChoice(Runnable deleteForAll, Runnable deleteForSelf) {
        int red = ContextCompat.getColor(this, R.color.logincode_red);
        List<ActionChoiceDialog.Action> actions = new ArrayList<>();
        actions.add(new ActionChoiceDialog.Action(getString(R.string.confirm_delete_for_everyone), red, deleteForAll));
        actions.add(new ActionChoiceDialog.Action(getString(R.string.delete_for_me), red, deleteForSelf));
        new ActionChoiceDialog(this, actions).show();
    }

    /**
     * Ignores null info, an empty tx_id, or a tx_id already present, so the same packet is not
     * posted twice. The message is added to the list before sending. It is stored locally as type
     * 1214 and sent to the presenter as 214. sendTime is epoch milliseconds as a string.
     */
    private void sendRedpacket(MessageRedPacketBean info) {
        if (info != null && !TextUtils.isEmpty(info.getTx_id()) && !this.hasRedPacket(info.getTx_id())) {
            ChatMessageBean message = new ChatMessageBean();
            message.type = 1214;
            JsonObject body = new JsonObject();
            body.addProperty("tx_id", info.getTx_id());
            body.addProperty("status", 1);
            body.addProperty("des", info.getDes());
            message.body = body.toString();
            message.sendTime = "" + System.currentTimeMillis();
            message.senderId = this.mUserId;
            message.msgId = UUID.randomUUID().toString();
            message.conType = this.resolveConType();
            this.mAdapter.addData(message);
            this.mRecyclerView.scrollToPosition(this.mAdapter.getData().size() - 1);
            this.mPresenter.sendMessage(this.isGroup, this.talkType, message, null, this.mConID, 214);
        }

    }

    /**
     * Checks the loaded list first, then the stored conversation, which covers messages the
     * adapter does not hold. Null items are skipped.
     */
    private boolean hasRedPacket(String txId) {
        List<ChatMessageBean> list = this.mAdapter == null ? null : this.mAdapter.getData();

        if (list != null) {
            for (ChatMessageBean item : list) {
                if (item != null && txId.equals(MessageManager.redPacketTxId(item.body))) {
                    return true;
                }
            }
        }

        return MessageManager.findRedPacket(this.mConID, txId) != null;
    }

    /**
     * While selecting, the top bar and right button hide and the cancel button and title show.
     * Each view is null-checked before use.
     */
    private void setSelectorChromeVisible(boolean selecting) {
        if (this.llChatTop != null) {
            this.llChatTop.setVisibility(selecting ? View.GONE : View.VISIBLE);
        }
        if (this.tvSelecterCacel != null) {
            this.tvSelecterCacel.setVisibility(selecting ? View.VISIBLE : View.GONE);
        }
        if (this.tvSelecterTitle != null) {
            this.tvSelecterTitle.setVisibility(selecting ? View.VISIBLE : View.GONE);
        }
        if (this.rlRightBot != null) {
            this.rlRightBot.setVisibility(selecting ? View.GONE : View.VISIBLE);
        }
    }

    private void updateSelectTitle(int count) {
        if (this.tvSelecterTitle == null) return;
        // Negative counts are shown as 0.
        int selectedCount = Math.max(count, 0);
        this.tvSelecterTitle.setText(getString(R.string.selected_message_count, selectedCount));
    }

    private void hideSelectorStatus() {
        // Posted to the UI thread, so it can be called from any thread. The change applies after
        // the current message is handled.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setSelectorChromeVisible(false);
                rlChat.setVisibility(View.VISIBLE);
                rlSelectorBootom.setVisibility(View.GONE);
                mAdapter.showSelecter(false);
            }
        });
    }

    private void sendThisChat(Intent data) {
        boolean isSendThis = data.getBooleanExtra("isSendThis", false);
        if (isSendThis) {
            // The extra is read and the types are adjusted on a pool thread. The adapter is
            // changed only back on the UI thread. Adding 1000 maps a received type to its local
            // form, for example 201 to 1201 (the image type checked in isImageSendItem) or 214 to
            // 1214.
            ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    List<ChatMessageBean> newData = (List<ChatMessageBean>) data.getSerializableExtra("newData");
                    if (newData != null && newData.size() > 0) {
                        for (ChatMessageBean item : newData) {
                            item.type += 1000;
                            item.msgFlag = 0;
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Request 44 already calls hideSelectorStatus first, so selection mode
                            // is left only if it is still showing.
                            if (tvSelecterCacel.isShown()) {
                                setSelectorChromeVisible(false);
                                rlChat.setVisibility(View.VISIBLE);
                                rlSelectorBootom.setVisibility(View.GONE);
                                mAdapter.showSelecter(false);
                            }

                            mAdapter.addData(newData);
                            mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
                        }
                    });
                }
            });
        }

    }

    @Override
    public void onUserIconClick(String userId) {
        startFriendsInfo(userId, false);
    }

    @Override
    public void onMessageAvatarClick(String userId) {
        // In a group, tapping the avatar of a local friend opens a direct chat with them and
        // broadcasts the tochat action. Anyone else opens the profile.
        if (this.isGroup && this.isLocalFriend(userId)) {

            startActivity(new Intent(this, ChattingMessageActivity.class).putExtra("conId", userId));

            LocalBroadcastManager.getInstance(MyApplication.getInstance())
                    .sendBroadcast(new Intent("co.jaldalio.chatapp.action.tochat")
                            .putExtra("success", true));
        } else {
            startFriendsInfo(userId, false);
        }

    }

    private boolean isLocalFriend(String userId) {
        // Empty ids, "LUMOChatBot" and the current user are never local friends. A database error
        // also counts as not a friend.
        if (!TextUtils.isEmpty(userId) && !userId.equals("LUMOChatBot") && !userId.equals(SharedPrefsHelper.getValue("userId", ""))) {
            try {
                List<FriendsInfo> friends = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(userId)).list();
                // Requires exactly one record with status 1 and talkType 100. Zero or duplicate
                // records count as not a friend.
                if (friends != null && friends.size() == 1 && friends.get(0).status == 1 && friends.get(0).talkType == 100) {
                    return true;
                }
            } catch (Exception e) {
            }

        }
        return false;
    }

    @Override
    public void onImageClick(ImageView imageView, String url) {
        this.startMessageDetailActivity(imageView, url);
    }

    @Override
    public void onVideoUploadAction(ChatMessageBean bean, boolean shouldPause) {
        if (bean != null && this.mPresenter != null) {
            // Image items (201 or 1201) use the image upload calls, and everything else uses the
            // video ones. Resuming sets status back to 0 before restarting.
            if (this.isImageSendItem(bean)) {
                if (shouldPause) {
                    this.mPresenter.pauseImageUpload(bean.msgId);
                } else {
                    bean.status = 0;
                    this.mPresenter.restartImageUpload(bean);
                }

            } else if (shouldPause) {
                this.mPresenter.pauseVideoUpload(bean.msgId);
            } else {
                bean.status = 0;
                this.mPresenter.restartVideoUpload(bean);
            }
        }
    }

    @Override
    public void cancelVideoUpload(ChatMessageBean bean) {
        if (bean != null && this.mPresenter != null) {
            if (this.isImageSendItem(bean)) {
                this.mPresenter.cancelImageUpload(bean);
            } else {
                this.mPresenter.cancelVideoUpload(bean);
            }

        }
    }

    private boolean isImageSendItem(ChatMessageBean bean) {
        return bean.type == 1201 || bean.type == 201;
    }

    /**
     * True only for status 0 items sent by the current user with type 1201 or 1203.
     */
    private boolean isOwnSendingMedia(ChatMessageBean bean) {
        if (bean != null && bean.status == 0 && !TextUtils.isEmpty(bean.senderId)) {
            if (!bean.senderId.equals(this.mUserId)) {
                return false;
            } else {
                return bean.type == 1201 || bean.type == 1203;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onVideoClick(MessageVideoBean bean, String url) {
        this.startMessageDetailActivity(null, url);
    }

    @Override
    public void onCarteClick(String id, int type) {
        // Type 1 opens friend info with the flag set to true. Any other type opens a public
        // account.
        if (type == 1) {
            this.startFriendsInfo(id, true);
        } else {
            this.startPublicAccount(id);
        }

    }

    private void startPublicAccount(String accountId) {
        this.startActivity(new Intent(this, PublicInformationActivity.class).putExtra("accountId", accountId));
    }

    @Override
    public void onFileClick() {
        XXPermissions.with(this).permission(PermissionLists.getReadMediaVideoPermission())
                .permission(PermissionLists.getReadMediaImagesPermission())
                .permission(PermissionLists.getWriteExternalStoragePermission()).request(new OnPermissionCallback() {
                    @Override
                    public void onResult(List<IPermission> granted, List<IPermission> denied) {
                        // Continues only when every permission is granted, so a partial grant does
                        // nothing. The file list comes back as request 46.
                        if (denied.isEmpty()) {
                            Intent intent = new Intent(ChattingMessageActivity.this, FileSelectActivity.class);
                            intent.putExtra("", "");
                            ChattingMessageActivity.this.startActivityForResult(intent, 46);
                        }

                    }
                });
    }
}
